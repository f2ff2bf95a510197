package com.melvenix.android.config;

import android.content.Context;

import com.melvenix.android.data.prefs.NetworkInfoHelper;

/**
 * Client settings kept between runs.
 */
public class AppConfig {

    /**
     * Remembers the account last typed at login.
     */
    public static void saveAccount(Context context, String account) {
        NetworkInfoHelper.saveLastAccount(account);
    }
}
