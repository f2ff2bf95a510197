/*
 * Takes a location fix for the check-point map. It dismisses the loading dialog, stops further
 * updates, stores the coordinates in the owner's mLat and mLon, and then calls ensureMap so the
 * map is set up around them.
 */
package com.melvenix.android.ui.activity;

import com.melvenix.android.location.LocationHelper;
import com.melvenix.android.location.LocationInfo;
import com.melvenix.android.util.LoadingDialogHelper;

/**
 * The device's place becomes the centre of the check-point map.
 */
class LocationCallback implements LocationHelper.LocationCallback {

    private final MobileSetCheckPointMapActivity owner;

    LocationCallback(MobileSetCheckPointMapActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLocationChanged(LocationInfo location) {
        LoadingDialogHelper.getInstance().dismiss();
        owner.stopLocation();
        owner.mLat = location.getLatitude();
        owner.mLon = location.getLongitude();
        owner.ensureMap();
    }
}
