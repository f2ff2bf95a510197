/*
 * Runs when a reverse-geocode reply arrives. On an OK reply it reads the "data" object and passes
 * its address and feature name to the owning map screen. The screen's own current latitude and
 * longitude are passed along with them.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.NetCallback;
import com.melvenix.android.network.RequestParams;

import org.json.JSONObject;

/**
 * The server's name and address of the map centre become the point's.
 */
class ReverseGeocodeCallback implements NetCallback<RequestParams> {

    private final MobileSetCheckPointMapActivity owner;

    ReverseGeocodeCallback(MobileSetCheckPointMapActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(RequestParams params) {
        if (params.response.isOk()) {
            JSONObject place = ((JsonResponse) params.response).reply.optJSONObject("data");
            // The coordinates are read from the owner's fields when the reply arrives, not from
            // the reply.
            owner.applyPosition(place.optString("address"), place.optString("featureName"), owner.mLat, owner.mLon);
        }
    }
}
