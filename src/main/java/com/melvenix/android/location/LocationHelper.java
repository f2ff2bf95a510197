/*
 * Gets one location fix through the location library's helper of the same simple name.
 * startLocation starts that helper under a fixed tag with a listener. The first success stops the
 * helper and passes the coordinates to the callback set through setLocationCallback. The callback
 * is read only when the fix arrives, so it must be set by then, or the fix is dropped.
 */
package com.melvenix.android.location;

import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationType;

/**
 * Finds where the device is, once per startLocation, and hands the place to the callback.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationChanged(LocationInfo location);
    }

    /**
     * The one tag the start and stop calls share, so stopLocation stops exactly what startLocation
     * began.
     */
    private static final String TAG = "LocationHelper";
    private final com.galvonex.checkin.locationtrisomic.LocationHelper helper = new com.galvonex.checkin.locationtrisomic.LocationHelper();
    private LocationCallback callback;

    public void setLocationCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void startLocation() {
        com.galvonex.checkin.locationtrisomic.LocationHelper.LocationListener listener = new com.galvonex.checkin.locationtrisomic.LocationHelper.LocationListener() {
            @Override
            public void onLocationError(String callTag, int interval, boolean isStartGps, boolean isStartWifi,
                                        LocationType locationType, int errorCode, LocationErrorType errorType, String message) {
                // A failed attempt that had the GPS flag set is started again with the same
                // interval and listener, but with that flag false.
                if (isStartGps) {
                    helper.start(TAG, interval, false, true, this, null);
                }
            }

            @Override
            public void onLocationSuccess(String callTag, LocationType locationType, LocationData data) {
                // Stops first, so later fixes from the same start are not delivered as further
                // callbacks.
                stopLocation();
                if (callback != null) {
                    callback.onLocationChanged(new LocationInfo(data.latitude, data.longitude));
                }
            }
        };
        // The first attempt asks every 2000 ms, with both the GPS and the wifi flags true.
        helper.start(TAG, 2000, true, true, listener, null);
    }

    public void stopLocation() {
        helper.stop(TAG);
    }
}
