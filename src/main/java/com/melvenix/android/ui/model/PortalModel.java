package com.melvenix.android.ui.model;

import java.io.Serializable;

/**
 * A light app's service as the server reports it: its name, when the team's use of it expires
 * (ms, 0 for never) and how many days ahead the user is reminded; hasNotice when the app has
 * something new for the user.
 */
public class PortalModel implements Serializable {

    private final String appId;
    public String appName;
    public long expireTime;
    public int remindDays;
    public boolean hasNotice;

    public PortalModel(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    /** Whole days until the expiry, rounded up; negative once expired. */
    public long daysLeft(long now) {
        long day = 24L * 3600 * 1000;
        return (long) Math.ceil((expireTime - now) / (double) day);
    }
}
