/*
 * Reads server-set team switches from the shared AppSettings store and keeps boolean flags per
 * user. A switch with an empty stored value reads as "0". A per-user flag is stored as "true" or
 * "false" text under userKey + "_" + key.
 */
package com.dornemex.common.config.settings;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The switches the server sets for the team ("1" on): red packets, voice meetings.
 */
public class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    public String getRedPacketSwitch() {
        return switchValue("redPacketSwitch");
    }

    public String getAgoraSwitch() {
        return switchValue("agoraSwitch");
    }

    /**
     * An empty stored value counts as off and reads as "0"; any other text is returned unchanged,
     * so only "1" turns the watermark on.
     */
    private String switchValue(String key) {
        String value = AppSettings.getInstance().getString(key);
        return value.length() == 0 ? "0" : value;
    }

    public boolean isShowWaterMark() {
        return "1".equals(switchValue("waterMarkSwitch"));
    }

    /**
     * A flag kept per user.
     */
    public boolean getBoolean(String userKey, String key, boolean defaultValue) {
        String value = AppSettings.getInstance().getString(userKey + "_" + key);
        // An empty value means nothing was stored and yields defaultValue; other text goes through
        // Boolean.parseBoolean, so only "true" in any letter case gives true.
        return value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
    }

    public void putBoolean(String userKey, String key, boolean value) {
        AppSettings.getInstance().putString(userKey + "_" + key, String.valueOf(value));
    }
}
