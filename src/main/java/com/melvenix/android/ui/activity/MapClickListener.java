/*
 * Moves the map camera's centre to the tapped point with moveCamera, so the change is immediate
 * rather than animated.
 */
package com.melvenix.android.ui.activity;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;

/**
 * A tap on the map moves its centre there.
 */
class MapClickListener implements AMap.OnMapClickListener {

    private final MobileSetCheckPointMapActivity owner;

    MapClickListener(MobileSetCheckPointMapActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        owner.aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }
}
