package com.melvenix.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Facts of the app itself.
 */
public class AppUtils {

    public static String getString(int resId, Object... args) {
        return MelvenixApplication.getContext().getString(resId, args);
    }

    /** The installed version's name, e.g. 1.0.0. */
    public static String getVersionName() {
        Context context = MelvenixApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    /**
     * A new unique id.
     */
    public static String generateId() {
        return java.util.UUID.randomUUID().toString();
    }

    /**
     * This device's id as shown to the user: a digest of the Android id, not the id itself.
     */
    public static String getDeviceIdInfo() {
        String androidId = android.provider.Settings.Secure.getString(
                MelvenixApplication.getContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
