/*
 * A lazily created singleton that reads and writes the team id a login goes to, under key
 * "open_eid" of the shared AppSettings instance.
 */
package com.dornemex.app.core.config;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The team (eid) a login goes to.
 */
public class EidManager {

    private static EidManager instance;

    public static EidManager getInstance() {
        if (instance == null) {
            instance = new EidManager();
        }
        return instance;
    }

    public String getOpenEid() {
        return AppSettings.getInstance().getString("open_eid");
    }

    public void setOpenEid(String eid) {
        AppSettings.getInstance().putString("open_eid", eid);
    }
}
