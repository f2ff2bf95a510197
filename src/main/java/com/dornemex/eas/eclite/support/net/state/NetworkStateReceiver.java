/*
 * Forwards every broadcast it receives as the app's own net_state broadcast. isNetworkAvailable
 * asks the system connectivity service whether the active network is connected.
 */
package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

/**
 * Whether the device is online; a change of connectivity goes on to the app's screens as
 * "com.dornemex.xt.net_state".
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is never inspected, so receivers such as ChatReceiver call
        // isNetworkAvailable again to learn the actual state.
        context.sendBroadcast(new Intent("com.dornemex.xt.net_state"));
    }

    public static Boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline, so the method returns
        // false instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
