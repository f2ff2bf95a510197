package com.melvenix.android.util;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The device's camera and Wi-Fi, as the app uses them.
 */
public class CameraUtils {

    /**
     * Whether the device has Wi-Fi, so that check-in by Wi-Fi can be offered.
     */
    public static boolean isWifiSignSupported() {
        return MelvenixApplication.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE) != null;
    }
}
