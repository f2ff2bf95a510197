/*
 * A lazily created settings-store singleton for the login in progress. The login token is stored
 * as the store's session id, while the login flag, token secret and device token go under their
 * own keys.
 */
package com.dornemex.core.data.prefs;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The session of the login in progress, on the app's settings store.
 */
public class LoginSession extends AppSettings {

    private static LoginSession instance;

    public static LoginSession getInstance() {
        if (instance == null) {
            instance = new LoginSession();
        }
        return instance;
    }

    public void setLoginToken(String token) {
        setSessionId(token);
    }

    public void setLoginFlag(boolean flag) {
        putBoolean("login_flag", flag);
    }

    public void setLoginSecret(String secret) {
        putString("token_secret", secret);
    }

    public void setDeviceToken(String deviceToken) {
        putString("device_token", deviceToken);
    }
}
