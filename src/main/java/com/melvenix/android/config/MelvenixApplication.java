package com.melvenix.android.config;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.melvenix.android.util.AppStorage;

/**
 * The application object named in the manifest; hands its context to the rest of the app.
 */
public class MelvenixApplication extends EContactApplication {

    private static Context context;
    /** The current network is the one the user signed in to. */
    public static boolean isUserDomainNetwork;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        AppStorage.init(context);
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Nothing keeps the device awake past a screen that needed it.
     */
    public void releaseWakeLock() {
    }
}
