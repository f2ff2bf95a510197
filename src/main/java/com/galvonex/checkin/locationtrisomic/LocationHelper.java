/*
 * Runs Android location updates keyed by a caller tag. start first ends any earlier run with the
 * same tag and checks that the chosen provider is switched on. It then registers a listener on the
 * main looper and stores it under the tag. Each fix becomes a LocationData passed to the caller's
 * listener, and each failure is reported once through onLocationError. A tag's log callback is
 * kept apart from its run and survives stop, so stop's own message still reaches it; onDestroy
 * stops every run and then drops all log callbacks.
 */
package com.galvonex.checkin.locationtrisomic;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.galvonex.location.LocationData;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.melvenix.android.config.MelvenixApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Locates with the device's location service, one run per call tag: start asks for updates every
 * interval ms from GPS or the network (Wi-Fi) provider, stop ends the run of a tag. Each step is
 * told to the run's log callback.
 */
public class LocationHelper {

    public interface LocationListener {
        void onLocationError(String callTag, int interval, boolean isStartGps, boolean isStartWifi,
                             LocationType locationType, int errorCode, LocationErrorType errorType, String message);

        void onLocationSuccess(String callTag, LocationType locationType, LocationData locationAttendance);
    }

    public interface LogCallback {
        void onLog(String s);
    }

    /**
     * Holds active system listeners by tag; a tag has an entry only after requestLocationUpdates
     * succeeded, and stop relies on that to know whether anything must be removed.
     */
    private final Map<String, android.location.LocationListener> runs = new HashMap<String, android.location.LocationListener>();
    private final Map<String, LogCallback> logs = new HashMap<String, LogCallback>();

    private static android.location.LocationManager system() {
        return (android.location.LocationManager) MelvenixApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private void log(String tag, String text) {
        LogCallback log = logs.get(tag);
        if (log != null) {
            log.onLog(text);
        }
    }

    public void start(final String tag, final int interval, final boolean isStartGps, final boolean isStartWifi,
                      final LocationListener listener, LogCallback logCallback) {
        // Restarting a tag first cancels its old run, so a tag never has two listeners registered
        // at once.
        stop(tag);
        logs.put(tag, logCallback);
        final LocationType type = LocationManager.getInstance(MelvenixApplication.getContext()).getLocationType();
        // isStartWifi does not choose the provider: GPS is used whenever isStartGps is true,
        // otherwise the network provider, so false/true and false/false both use the network.
        String provider = isStartGps ? android.location.LocationManager.GPS_PROVIDER
                : android.location.LocationManager.NETWORK_PROVIDER;
        log(tag, "开始定位 " + tag + " " + type + " " + provider + " 间隔" + interval + "ms");
        // A disabled provider is reported with code 1 and nothing is registered, so no run is
        // stored for the tag.
        if (!system().isProviderEnabled(provider)) {
            log(tag, "定位失败：" + provider + " 未开启");
            listener.onLocationError(tag, interval, isStartGps, isStartWifi, type, 1,
                    LocationErrorType.PROVIDER_DISABLED, provider + " disabled");
            return;
        }
        android.location.LocationListener run = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LocationData data = new LocationData(location.getLatitude(), location.getLongitude(),
                        location.getAccuracy(), location.getProvider());
                log(tag, "定位成功：" + data);
                listener.onLocationSuccess(tag, type, data);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // A minimum distance of 0 means updates come by time alone, and the main looper makes
            // the caller's listener run on the main thread; the run is stored only after
            // registration succeeds.
            system().requestLocationUpdates(provider, interval, 0, run, Looper.getMainLooper());
            runs.put(tag, run);
        } catch (SecurityException e) {
            // Missing location permission makes the request throw; this is reported with code 2,
            // and no run is stored.
            log(tag, "定位失败：没有定位权限");
            listener.onLocationError(tag, interval, isStartGps, isStartWifi, type, 2,
                    LocationErrorType.NO_PERMISSION, e.getMessage());
        }
    }

    public void stop(String tag) {
        android.location.LocationListener run = runs.remove(tag);
        if (run != null) {
            system().removeUpdates(run);
            log(tag, "停止定位 " + tag);
        }
    }

    public void onDestroy() {
        // Copies the keys first, because stop removes entries from runs while the loop is walking
        // them.
        for (String tag : runs.keySet().toArray(new String[0])) {
            stop(tag);
        }
        logs.clear();
    }
}
