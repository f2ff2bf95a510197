/*
 * Passes debug messages straight to Android's Log.d under the given tag.
 */
package com.melvenix.android.util;

import android.util.Log;

/**
 * Debug log.
 */
public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
