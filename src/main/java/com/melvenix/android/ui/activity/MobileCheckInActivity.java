package com.melvenix.android.ui.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.galvonex.checkin.data.database.CheckinSignOfflineData;
import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.galvonex.checkin.request.CheckInLocationReportRequest;
import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.location.LocationHelper;
import com.melvenix.android.location.LocationHelperFactory;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import org.json.JSONObject;

/**
 * Check-in at the device's place. A check-in the server cannot be reached for is kept on the
 * device and sent the next time its user opens this page. With the extra "autosign" it checks in as soon
 * as the place is found.
 */
public class MobileCheckInActivity extends SwipeBackActivity {

    private TextView placeView;
    private TextView statusView;
    private LocationHelper locationHelper;
    private LocationInfo place;
    private CheckinSignOfflineHelper offlineStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mobile_checkin);
        initActionBar(this);
        placeView = (TextView) findViewById(R.id.tv_checkin_place);
        statusView = (TextView) findViewById(R.id.tv_checkin_status);
        // kept per user of the team, so another user signing in on the device does not send it as theirs
        offlineStore = new CheckinSignOfflineHelper(this, CurrentUser.get().open_eid + "/" + CurrentUser.get().id);
        findViewById(R.id.btn_checkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        for (CheckinSignOfflineData stored : offlineStore.queryAll()) {
            report(stored);
        }
        locationHelper = LocationHelperFactory.create(this);
        locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(LocationInfo location) {
                place = location;
                placeView.setText(location.getLatitude() + ", " + location.getLongitude());
                if (getIntent().getBooleanExtra("autosign", false)) {
                    checkIn();
                }
            }
        });
        locationHelper.startLocation();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin);
        mTitleBar.setRightBtnText(getString(R.string.mobile_setting));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(MobileCheckInActivity.this, MobileCheckInSetupActivity.class);
            }
        });
    }

    @Override
    protected void onDestroy() {
        locationHelper.stopLocation();
        super.onDestroy();
    }

    private void checkIn() {
        if (place == null) {
            ToastUtils.showToast(this, "正在定位，请稍候");
            return;
        }
        CheckinSignOfflineData data = new CheckinSignOfflineData();
        data.lat = place.getLatitude();
        data.lng = place.getLongitude();
        data.bssid = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getBSSID();
        data.time = System.currentTimeMillis();
        // 1: an automatic check-in, kept with the record so a later resend reports it as made
        data.clockInType = getIntent().getBooleanExtra("autosign", false) ? 1 : 0;
        report(data);
    }

    /**
     * Sends the check-in; a stored one is removed once sent, a new one is stored when the server
     * cannot be reached.
     */
    private void report(final CheckinSignOfflineData data) {
        final boolean stored = offlineStore.query(data.id) != null;
        CheckInLocationReportRequest request = new CheckInLocationReportRequest(new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject result) {
                if (stored) {
                    offlineStore.delelteItem(data);
                }
                statusView.setText(result.optBoolean("success") ? "签到成功" : result.optString("error"));
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (!stored) {
                    offlineStore.insert(data);
                    statusView.setText("网络不可用，签到已保存，将在联网后提交");
                }
            }
        });
        request.setParams(data.lng, data.lat, data.clockInType == 1, data.bssid);
        NetworkEngine.getInstance().enqueue(request);
    }
}
