package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The application context for code that has no screen at hand.
 */
public class AppContextHolder {

    public static Context getContext() {
        return MelvenixApplication.getContext();
    }

    /**
     * Whether the device is online.
     */
    public static class NetworkState {
        public static boolean isConnected() {
            return com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver.isNetworkAvailable();
        }
    }
}
