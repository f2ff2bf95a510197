/*
 * The context overload asks the system connectivity service for the active network, and the info
 * overload maps that network to the engine's number.
 */
package io.galtalio.voiceengine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the engine numbers it: 0 none, 1 mobile, 2 Wi-Fi, 3 other.
 */
class Connectivity {

    static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    static int getNetworkType(NetworkInfo info) {
        // A missing service or no active network gives null here, so both give 0. A network that
        // exists but is not yet connected also gives 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 3;
        }
    }

    static int getNetworkType(Context context) {
        return getNetworkType(getNetworkInfo(context));
    }
}
