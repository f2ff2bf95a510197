/*
 * The user counts as signed in exactly when the stored token is non-null and non-empty.
 */
package com.dornemex.eas.eclite.ui.utils;

import com.melvenix.android.data.prefs.NetworkInfoHelper;

/**
 * Whether someone is signed in.
 */
public class ContactCache {

    public static boolean isLogin() {
        String token = NetworkInfoHelper.getToken();
        return token != null && token.length() > 0;
    }
}
