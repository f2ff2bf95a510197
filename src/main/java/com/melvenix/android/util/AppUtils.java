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
}
