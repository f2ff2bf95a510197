/*
 * A lazily created settings-store singleton for the signed-in session: the auth token is stored as
 * the store's session id, and the open id is read from key "open_id".
 */
package com.dornemex.app.common.prefs;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The signed-in session.
 */
public class UserSession extends AppSettings {

    private static UserSession instance;

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public void setAuthToken(String token) {
        setSessionId(token);
    }

    public String getOpenId() {
        return getString("open_id");
    }
}
