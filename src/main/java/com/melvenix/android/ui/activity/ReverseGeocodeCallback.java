package com.melvenix.android.ui.activity;

import com.melvenix.android.network.NetworkCallback;

import org.json.JSONObject;

/**
 * The server's name and address of the map centre become the point's.
 */
class ReverseGeocodeCallback extends NetworkCallback {

    private final MobileSetCheckPointMapActivity owner;

    ReverseGeocodeCallback(MobileSetCheckPointMapActivity owner) {
        this.owner = owner;
    }

    @Override
    public Object parse(String reply) throws Exception {
        return new JSONObject(reply).getJSONObject("data");
    }

    @Override
    public void onSuccess(Object... data) {
        JSONObject place = (JSONObject) data[0];
        owner.applyPosition(place.optString("address"), place.optString("featureName"), owner.mLat, owner.mLon);
    }

    @Override
    public void onFailure(Object... data) {
    }
}
