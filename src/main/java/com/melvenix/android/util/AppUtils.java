package com.melvenix.android.util;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Facts of the app itself.
 */
public class AppUtils {

    public static String getString(int resId, Object... args) {
        return MelvenixApplication.getContext().getString(resId, args);
    }
}
