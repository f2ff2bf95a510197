package com.melvenix.android.util;

import android.text.TextUtils;

/**
 * Checks on an app's id.
 */
public class AppIdUtils {

    public static boolean isEmpty(String appId) {
        return TextUtils.isEmpty(appId);
    }
}
