package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The application context for code that has no screen at hand.
 */
public class AppContextHolder {

    public static Context getContext() {
        return MelvenixApplication.getContext();
    }
}
