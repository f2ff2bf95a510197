/*
 * Forwards debug, info and error messages to android.util.Log with the caller's tag, adding
 * nothing of its own. The overloads that take a Throwable let Log print its stack trace.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogHelper {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void d(String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
