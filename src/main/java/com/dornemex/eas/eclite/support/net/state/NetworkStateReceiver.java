package com.dornemex.eas.eclite.support.net.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

/**
 * Whether the device is online.
 */
public class NetworkStateReceiver {

    public static Boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
