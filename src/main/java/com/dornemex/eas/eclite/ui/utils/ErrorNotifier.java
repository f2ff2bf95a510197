package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.util.ToastUtils;

/**
 * Tells the user what went wrong.
 */
public class ErrorNotifier {

    public static void show(Context context, String message) {
        ToastUtils.showToast(context, message);
    }
}
