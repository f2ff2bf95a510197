package com.melvenix.android.util;

import android.content.Context;
import android.util.Log;

/**
 * Records what the user does. No statistics service is linked in, so events go to the log.
 */
public class AnalyticsTracker {

    private static final String TAG = "Analytics";

    public static void trackEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    public static void trackEvent(Context context, String event, Object label) {
        Log.i(TAG, event + ": " + label);
    }

    public static void trackEvent(Context context, String event, String key, Object value) {
        Log.i(TAG, event + ": " + key + "=" + value);
    }
}
