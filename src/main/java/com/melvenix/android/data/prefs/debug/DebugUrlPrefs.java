package com.melvenix.android.data.prefs.debug;

import android.support.v4.util.Pair;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * Debug addresses of light apps: per app id, whether it is on and the address.
 */
public class DebugUrlPrefs extends AppSettings {

    /** Null when the app has no debug address. */
    public static Pair<Boolean, String> getDebugUrl(String appId) {
        String url = getInstance().getString("debug_url_" + appId);
        return url.isEmpty() ? null : new Pair<Boolean, String>(getInstance().getBoolean("debug_url_on_" + appId), url);
    }
}
