package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

/**
 * The application context, as the chat code names it.
 */
public class AppContext {

    public static Context getContext() {
        return AppContextHolder.getContext();
    }
}
