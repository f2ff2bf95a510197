package com.melvenix.android.ui.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;

/**
 * When the map stops moving, its centre is the new point: the radius circle moves there and the
 * places around it are looked up.
 */
class CameraChangeListener implements AMap.OnCameraChangeListener {

    private final MobileSetCheckPointMapActivity owner;

    CameraChangeListener(MobileSetCheckPointMapActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        owner.mLat = owner.circleLat = position.target.latitude;
        owner.mLon = owner.circleLng = position.target.longitude;
        owner.drawRadiusCircle();
        owner.searchNearbyPois();
    }
}
