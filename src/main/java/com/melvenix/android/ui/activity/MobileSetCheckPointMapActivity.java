/*
 * Lets the user choose a check-in point on a 2D map and hands it back to the caller or to the
 * check-point setup screen. readIntentExtras seeds the coordinates and a CheckPointInfo from the
 * intent. requestLocation then starts a location request behind a loading dialog when either
 * coordinate is zero; otherwise it builds the map at once through ensureMap. Positions from the
 * search page (request 82) and from the POI search go through applyPosition, which keeps the
 * fields, checkPointInfo and the labels in step; an empty or failed POI search falls back to
 * reverseGeocode. Tapping the title confirms the point or opens MoBileSignSetCheckPointActivity
 * (request 39), depending on fromWhere. The MapView lifecycle is forwarded from the matching
 * activity callbacks.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.text.TextUtils;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.domain.CheckPointInfo;
import com.melvenix.android.location.LocationHelper;
import com.melvenix.android.location.LocationHelperFactory;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.LoadingDialogHelper;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

import java.util.ArrayList;

public class MobileSetCheckPointMapActivity extends SwipeBackActivity implements
        View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Intent extra keys; the fromwhere values compared here are "managment", "adminSetWifi",
     * "adminSetPoint" and "location", and they pick the title text and what confirming does.
     */
    public static String FROM_WHERE_KEY = "fromwhere";
    public static String RESULT_POINT_KEY = "forresultpointkey";
    public static String CHECKPOINT_INFO_KEY = "setcheckpointinfokey";

    private LinearLayout t_topleft_lay;
    private TextView tv_name, tv_address;
    private RelativeLayout layout_search;
    LocationInfo positionInfo;
    private LocationHelper locationHelper;

    private MapView mapView;
    AMap aMap;
    private String fromWhere;
    private String address;
    private String featureName;
    CircleOptions circleOptions;
    /**
     * mLat/mLon hold the chosen centre, and a zero in either means "no position yet" to
     * hasValidLatLng; circleLat/circleLng are the centre that drawRadiusCircle uses.
     */
    double mLat, mLon, circleLat, circleLng;

    private MarkerOptions centerMarkerOptions;

    private PoiSearch poiSearch;
    private PoiSearch.Query poiQuery;
    ArrayList<PoiItem> poiItems = new ArrayList<PoiItem>();

    /**
     * -1 means no reverse-geocode request has been sent; onDestroy cancels the stored id only when
     * it is set.
     */
    private int requestId = -1;
    /**
     * count is the POI page size and searchRadius is the search bound in metres used by
     * searchNearbyPois.
     */
    private int count = 60;
    private int searchRadius = 500;

    CheckPointInfo checkPointInfo;
    /**
     * Read from the intent with getInt, so it is 0 when absent; a positive value takes priority
     * over checkPointInfo.offset in drawRadiusCircle.
     */
    private int radius;// 返回的签到半径
    private TextView titleText;
    private CheckPointInfo resultInfo;

    /**
     * 为 true 时跳过下一次位置更新
     */
    private boolean skipNextCameraCallback = false;

    /**
     * 显示地址名称和详细地址
     */
    private void showPositionTexts(String name, String addr) {
        // Empty values leave the previous label text in place instead of blanking it.
        if (!StringUtils.isEmpty(name)) {
            tv_name.setText(name);
        }
        if (!StringUtils.isEmpty(addr)) {
            tv_address.setText(addr);
        }
    }

    /**
     * Central point where a chosen position is recorded; the search-page result and the first POI
     * result both arrive here.
     */
    final void applyPosition(String address, String featureName, double lat,
                             double lng) {
        // One-shot guard: onActivityResult sets it right after applying a search result and moving
        // the camera, so the next call is dropped once and the flag is cleared, leaving the
        // searched position in place.
        if (skipNextCameraCallback) {
            skipNextCameraCallback = false;
            return;
        }
        this.address = address;
        // Only this field receives the combined name; checkPointInfo.positionName and the label
        // get the featureName argument as passed.
        this.featureName = StringUtils.buildFeatureName(featureName, address);
        this.mLat = lat;
        this.mLon = lng;
        // Mirroring into checkPointInfo is what lets confirmOrEditPosition hand back the latest
        // position.
        checkPointInfo.positionName = featureName;
        checkPointInfo.lat = lat;
        checkPointInfo.lng = lng;
        checkPointInfo.address = address;
        showPositionTexts(featureName, address);
    }

    private static boolean isMapReady(AMap map) {
        return map != null;
    }

    private void initViews() {
        t_topleft_lay = (LinearLayout) findViewById(R.id.set_checkpoint_bage_title);
        tv_name = (TextView) findViewById(R.id.tv_setcheckpoint_name);
        tv_address = (TextView) findViewById(R.id.tv_setcheckpoint_address);
        titleText = (TextView) findViewById(R.id.set_checkpoint_bage_snippet);
        layout_search = (RelativeLayout) findViewById(R.id.layout_search);
        // Both branches set the same text; any other or null fromWhere leaves the layout's own
        // text.
        if ("managment".equals(fromWhere) || "adminSetWifi".equals(fromWhere)) {
            titleText.setText("添加这里作为签到点");
        } else if ("location".equals(fromWhere)
                || "adminSetPoint".equals(fromWhere)) {
            titleText.setText("添加这里作为签到点");
        }

        // Depends on readIntentExtras having run, so an existing check point's name and address
        // show at once.
        showPositionTexts(checkPointInfo.positionName, checkPointInfo.address);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();

        // Without extras fromWhere stays null and mLat/mLon stay 0, so requestLocation will start
        // locating.
        if (intent == null || intent.getExtras() == null) {
            checkPointInfo = new CheckPointInfo();
            return;
        }

        // 跳转从哪里Activity过来的
        fromWhere = intent.getExtras().getString(FROM_WHERE_KEY);

        // checkpoint info
        checkPointInfo = (CheckPointInfo) intent.getExtras().getSerializable(
                CHECKPOINT_INFO_KEY);
        radius = intent.getExtras().getInt(
                MoBileSignSetCheckPointActivity.RADIUS_KEY);

        // A missing serializable extra is replaced by an empty CheckPointInfo so later writes
        // never hit null.
        if (checkPointInfo != null) {
            mLat = checkPointInfo.lat;
            mLon = checkPointInfo.lng;
            featureName = checkPointInfo.positionName;
            address = checkPointInfo.address;
        } else {
            checkPointInfo = new CheckPointInfo();
        }
    }

    private void bindClickListeners() {
        t_topleft_lay.setOnClickListener(this);
        layout_search.setOnClickListener(this);
    }

    private void initLocationHelper() {
        locationHelper = LocationHelperFactory
                .create(getApplicationContext());
        // The callback is given this activity.
        locationHelper.setLocationCallback(new LocationCallback(this));
    }

    private boolean hasValidLatLng() {
        // Exact zero counts as missing; for example lat 0 with lon 116.4 still triggers a location
        // request.
        return mLat != 0 && mLon != 0;
    }

    /**
     * Fetches the map only once, so setupMapOverlays runs at most once per successful fetch.
     */
    final void ensureMap() {
        if (aMap == null) {
            try {
                aMap = mapView.getMap();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                mapView.setVisibility(View.GONE);
            }
            if (isMapReady(aMap)) {
                setupMapOverlays();
            }
        }
    }

    private void setupMapOverlays() {
        // Uses mLat/mLon, so they must hold the target position before ensureMap is called.
        LatLng centerLatLng = new LatLng(mLat, mLon);
        // The marker options are built and positioned here but not added to the map in this
        // method.
        centerMarkerOptions = createCenterMarker();
        centerMarkerOptions.position(centerLatLng);

        aMap.setOnCameraChangeListener(new CameraChangeListener(this));
        // Opens centred on the position at zoom 17, the same zoom used after a search result.
        aMap.moveCamera(CameraUpdateFactory
                .newLatLngZoom(centerLatLng, 17.0f));

        aMap.setOnMapClickListener(new MapClickListener(this));

    }

    private MarkerOptions createCenterMarker() {
        MarkerOptions options = new MarkerOptions();
        // Centre anchor puts the middle of the icon on the coordinate instead of its bottom edge.
        options.anchor(0.5f, 0.5f);
        options.icon(BitmapDescriptorFactory
                .fromResource(R.drawable.location_3));
        return options;
    }

    private void openSearchPage() {
        // Request code 82 is matched in onActivityResult to read the searched location.
        ActivityNavigator.startActivityForResult(this,
                SearchLocationActivity.class, 82);
    }

    private void confirmOrEditPosition() {
        // Admin modes return checkPointInfo straight away with RESULT_OK. "location" mode opens
        // the setup screen with request 39 only when an address is known; otherwise the tap does
        // nothing.
        if ("managment".equals(fromWhere) || "adminSetWifi".equals(fromWhere)
                || "adminSetPoint".equals(fromWhere)) {
            Intent intent = new Intent();
            intent.putExtra(RESULT_POINT_KEY, checkPointInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if ("location".equals(fromWhere) && checkPointInfo != null
                && !TextUtils.isEmpty(checkPointInfo.address)) {
            Bundle data = new Bundle();
            data.putSerializable(MoBileSignSetCheckPointActivity.KEY_CHECK_POINT, checkPointInfo);
            data.putString(MoBileSignSetCheckPointActivity.KEY_MODE, "location");
            ActivityNavigator.startActivityForResult(this,
                    MoBileSignSetCheckPointActivity.class, data, 39);
        }
    }

    private void reverseGeocode() {
        LocationInfo pointInfo = new LocationInfo(mLat, mLon);
        RequestParams params = GeocodeRequests.buildReverseGeocodeParams(
                pointInfo, "", 1, 1);
        // The id is kept so onDestroy can cancel the request; the response goes to
        // ReverseGeocodeCallback.
        requestId = NetworkManager.getInstance().getDispatcher().execute(params, this, new ReverseGeocodeCallback(this));
    }

    final void drawRadiusCircle() {
        // Radius priority is intent radius > 0, then a non-zero checkpoint offset, then 300
        // metres; for example radius 0 with offset 200 draws 200.
        double circleRadius = 300;
        if (radius > 0) {
            circleRadius = radius;
        } else if (checkPointInfo != null && checkPointInfo.offset != 0) {
            circleRadius = checkPointInfo.offset;
        }

        // Without a map nothing is drawn, though the radius is still computed first.
        if (aMap == null) {
            return;
        }
        LatLng latLng = new LatLng(circleLat, circleLng);
        // One CircleOptions instance is reused and updated on each call.
        if (circleOptions == null) {
            circleOptions = new CircleOptions();
        }
        circleOptions.center(latLng);
        circleOptions.radius(circleRadius);
        circleOptions.strokeWidth(2);
        circleOptions.fillColor(getResources()
                .getColor(R.color.btn_normal_half));
        circleOptions.strokeColor(getResources().getColor(
                R.color.btn_normal_half));
        // clear removes every overlay, markers included, so only this one circle remains after
        // each redraw.
        aMap.clear();
        aMap.addCircle(circleOptions);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Both branches give the same title; the other title-bar settings apply for every
        // fromWhere.
        if ("managment".equals(fromWhere) || "adminSetWifi".equals(fromWhere)) {
            mTitleBar.setTopTitle("设置签到点");
        } else if ("location".equals(fromWhere)
                || "adminSetPoint".equals(fromWhere)) {
            mTitleBar.setTopTitle("设置签到点");
        }
        mTitleBar.setTitleBgColorAndStyle(R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new TitleLeftClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, such as a search page closed without a pick, is ignored for both
        // request codes.
        if (data == null)
            return;

        // 通过搜索页面回调选择某个签到点
        if (requestCode == 82) {
            LocationInfo newPositionInfo = (LocationInfo) data
                    .getSerializableExtra("search_location_forresult_key");
            if (newPositionInfo == null) {
                return;
            }

            // A searched location is dropped if the map was never created.
            if (!isMapReady(aMap)) {
                return;
            }

            // applyPosition must run before the flag is set, or the flag would swallow this very
            // call.
            applyPosition(newPositionInfo.getAddress(),
                    newPositionInfo.getFeatureName(),
                    newPositionInfo.getLatitude(),
                    newPositionInfo.getLongitude());
            // 跳过下一次位置更新
            skipNextCameraCallback = true;
            // 地图移到该处
            LatLng newLatLng = new LatLng(mLat, mLon);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLatLng, 17.0f));

            // 通过查看并返回
        } else if (requestCode == 39) {
            resultInfo = (CheckPointInfo) data
                    .getSerializableExtra(MoBileSignSetCheckPointActivity.KEY_RESULT_CHECK_POINT);
            // The child's own result code travels as an extra and becomes this activity's result
            // code when it finishes.
            int resultCode2 = data.getIntExtra(
                    MoBileSignSetCheckPointActivity.RESULT_CODE_KEY, 0);
            // The child's result code 40 closes this page and forwards the returned info. Any
            // other code keeps the page open and adopts the returned info only when it is
            // non-null.
            if (resultCode == 40) {
                Intent intent = new Intent();
                intent.putExtra(RESULT_POINT_KEY, resultInfo);
                setResult(resultCode2, intent);
                finish();
            } else {
                if (resultInfo != null) {
                    checkPointInfo = resultInfo;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_checkpoint_bage_title:
                confirmOrEditPosition();
                break;
            case R.id.layout_search:
                openSearchPage();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_setcheckpoint_map);
        mapView = (MapView) findViewById(R.id.set_checkpoint_mapView);
        mapView.onCreate(savedInstanceState);
        initLocationHelper();
        readIntentExtras();
        initActionBar(this);
        initViews();
        bindClickListeners();
        requestLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (requestId != -1) {
            ApiRequest.getInstance().cancelRequest(requestId, true);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail result, int arg1) {
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Code 0 is treated as success and the first POI becomes the position. An empty list or
        // any other code falls back to reverse geocoding the current centre.
        if (code == 0) {
            poiItems = null;
            poiItems = result.getPois();
            if (poiItems != null && !poiItems.isEmpty()) {
                PoiItem item = poiItems.get(0);
                applyPosition(item.getSnippet(), item.getTitle(), item
                        .getLatLonPoint().getLatitude(), item.getLatLonPoint()
                        .getLongitude());
            } else {
                // 附近没有找到搜索结果
                reverseGeocode();
            }
        } else {

            reverseGeocode();

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 请求用户当前位置
     */
    public void requestLocation() {
        if (!hasValidLatLng()) {
            LoadingDialogHelper.getInstance().show(this,
                    "正在定位",
                    true, true, new LocatingDialogCallback(this));
            // The dialog is shown before locating starts, and LocatingDialogCallback is given this
            // activity.
            locationHelper.startLocation();
        } else {
            // 如果经纬都有值，不需要定位，直接显示地图
            ensureMap();
        }
    }

    public void stopLocation() {
        locationHelper.stopLocation();
    }

    /**
     * 搜索地图中心点周围 searchRadius 米范围内的POI
     */
    protected void searchNearbyPois() {
        // Empty keyword, type and city, so the query relies only on the bound below; it asks for
        // page 0 with count (60) results.
        poiQuery = new PoiSearch.Query("", "", "");
        poiQuery.setPageSize(count);
        poiQuery.setPageNum(0);
        poiQuery.setLimitDiscount(false);
        poiQuery.setLimitGroupbuy(false);

        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        // The bound is centred on the current mLat/mLon with a radius of searchRadius (500 m).
        poiSearch.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(mLat, mLon), searchRadius, true));
        // Runs asynchronously; the result comes back to onPoiSearched because this activity is the
        // listener.
        poiSearch.searchPOIAsyn();
    }

}
