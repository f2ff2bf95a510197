/*
 * Builds a list of places to choose from. When a position fix arrives, it reverse-geocodes that
 * point and puts the named result at the top, then starts a nearby place search whose results are
 * appended below. Picking a row copies it into the picked field and the editable name box. The
 * title bar's done button returns the picked coordinates and address with the typed name as the
 * "location" result. The places list is shared by the adapter, both callbacks and pick, so a
 * list-view position is an index into it.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.melvenix.android.location.LocationHelper;
import com.melvenix.android.location.LocationHelperFactory;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.location.LocationSearcher;
import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.NetCallback;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.request.builder.GeocodeRequests;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.LocationAdapter;
import com.melvenix.client.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the place to send ("location" in and out): the device's own position, named by reverse
 * geocoding, then the places around it from the check-in screens' place search. The picked
 * place's name can be edited.
 */
public class SelectLocationActivity extends SwipeBackActivity {

    /**
     * Backing list held by the adapter; positions reported by the list view index straight into
     * it.
     */
    private final List<LocationInfo> places = new ArrayList<LocationInfo>();
    /**
     * The place to return. It starts as the caller's "location" extra and may stay null until a
     * row is picked; done does nothing while it is null.
     */
    private LocationInfo picked;
    private EditText name;
    private LocationAdapter adapter;
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pick_location);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.multexpression_item_location);
        picked = (LocationInfo) getIntent().getSerializableExtra("location");
        name = (EditText) findViewById(R.id.location_name);
        if (picked != null) {
            name.setText(picked.getFeatureName());
        }
        adapter = new LocationAdapter(this, places);
        // -1 means no highlighted row: the list is still empty, and a place passed in by the
        // caller has no row of its own.
        adapter.setSelectedIndex(-1);
        ListView list = (ListView) findViewById(R.id.search_location_lv);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        final LocationSearcher searcher = LocationHelperFactory.create(this, new LocationSearcher.LocationSearchListener() {
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onSearchComplete(List<LocationInfo> found, boolean hasMoreData) {
                // Search results are appended after the device's own row, which was inserted
                // before the search began.
                places.addAll(found);
                adapter.notifyDataSetChanged();
            }
        });
        locationHelper = LocationHelperFactory.create(this);
        locationHelper.setLocationCallback(new LocationHelper.LocationCallback() {
            @Override
            public void onLocationChanged(final LocationInfo here) {
                // Each position fix sends a reverse-geocode request for that point; the reply is
                // handled in the callback below.
                NetworkManager.getInstance().getDispatcher().execute(GeocodeRequests.buildReverseGeocodeParams(here, "", 1, 1),
                        SelectLocationActivity.this, new NetCallback<RequestParams>() {
                            @Override
                            public void onResult(RequestParams params) {
                                // A failed reply still adds a row: with an empty object, optString
                                // yields empty strings for the name and the address.
                                JSONObject place = params.response.isOk()
                                        ? ((JsonResponse) params.response).reply.optJSONObject("data") : new JSONObject();
                                // The device's own point goes to index 0, shifting any rows
                                // already listed down by one.
                                places.add(0, new LocationInfo(here.getLatitude(), here.getLongitude(),
                                        place.optString("featureName"), place.optString("address")));
                                // A place supplied by the caller is kept; otherwise the device's
                                // own point becomes the default choice.
                                if (picked == null) {
                                    pick(0);
                                }
                                // The nearby search starts only after the device's row is listed,
                                // so its results land below it.
                                searcher.search(here, "", 1, 10, true);
                            }
                        });
            }
        });
        locationHelper.startLocation();
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.photo_preview_done));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = name.getText().toString().trim();
                // If no place is picked, or the name is blank or only whitespace, the screen stays
                // open and returns nothing.
                if (picked != null && text.length() > 0) {
                    // A new LocationInfo carries the typed name, so the entry in the list keeps
                    // its original feature name.
                    setResult(RESULT_OK, new Intent().putExtra("location",
                            new LocationInfo(picked.getLatitude(), picked.getLongitude(), text, picked.getAddress())));
                    finish();
                }
            }
        });
    }

    /**
     * Makes the row at position the returned place, replaces the typed name with its feature name,
     * and highlights it. Position must be a valid index into places.
     */
    final void pick(int position) {
        picked = places.get(position);
        name.setText(picked.getFeatureName());
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Stops the position updates that onCreate started before the activity is torn down.
        locationHelper.stopLocation();
        super.onDestroy();
    }
}
