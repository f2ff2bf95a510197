package com.dornemex.base.config.prefs;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * Login values on the app's settings store.
 */
public class LoginPrefs extends AppSettings {

    private static LoginPrefs instance;

    public static LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    /**
     * The extra value the last sign-in left for the next login.
     */
    public static String getLoginParam() {
        return getInstance().getString("login_extra");
    }
}
