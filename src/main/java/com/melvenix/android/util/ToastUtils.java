/*
 * Every overload ends in the one that takes a duration, which skips null or empty messages and
 * shows the toast on the application context. The resource overload resolves its string first, and
 * the overload without a context uses the application's context.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;

/**
 * Short messages at the bottom of the screen.
 */
public class ToastUtils {

    public static void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String message, int duration) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context.getApplicationContext(), message, duration).show();
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(String message) {
        showToast(MelvenixApplication.getContext(), message);
    }
}
