package com.melvenix.android.logging;

import android.util.Log;

/**
 * The app's log, under a tag ("app" unless one is given).
 */
public class AppLogger {
    private final String tag;

    private AppLogger(String tag) {
        this.tag = tag;
    }

    public static AppLogger withTag(String tag) {
        return new AppLogger(tag);
    }

    public static void log(String message) {
        Log.i("app", message);
    }

    public void log(Object message) {
        Log.i(tag, String.valueOf(message));
    }
}
