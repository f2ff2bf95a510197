/*
 * A lazily created settings-store singleton that scopes values to an owner by prefixing each key
 * with the owner and an underscore. For example, owner "42" and key "theme" are stored under
 * "42_theme".
 */
package com.dornemex.common.config.prefs;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * Values kept per user or team, on the app's settings store.
 */
public class SessionStore extends AppSettings {

    private static SessionStore instance;

    public static SessionStore getInstance() {
        if (instance == null) {
            instance = new SessionStore();
        }
        return instance;
    }

    public String getString(String owner, String key) {
        return getString(owner + "_" + key);
    }

    public void putString(String owner, String key, String value) {
        putString(owner + "_" + key, value);
    }
}
