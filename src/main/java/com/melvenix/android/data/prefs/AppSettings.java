package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The app's settings store. The other prefs classes are views on the same file, so a key written
 * through one is read through any other.
 */
public class AppSettings {

    static final String KEY_TOKEN = "openToken";
    static final String KEY_TOKEN_SECRET = "token_secret";
    static final String KEY_ACCOUNT = "account";
    static final String KEY_PASSWORD = "password";
    static final String KEY_USER_NAME = "user_name";

    private static AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }

    static SharedPreferences prefs() {
        return MelvenixApplication.getContext().getSharedPreferences("melvenix_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void setLoginExtra(String extra) {
        getInstance().putString("login_extra", extra);
    }

    public void setSessionId(String sessionId) {
        putString(KEY_TOKEN, sessionId);
    }

    public void setCurrentMemberId(String memberId) {
        putString("member_id", memberId);
    }

    /**
     * The map provider chosen for check-in: 1 AMap, 2 Baidu, 3 Tencent; 0 when none was chosen.
     */
    public int getMapSelection() {
        return prefs().getInt("map_selection", 0);
    }

    public void setMapSelection(int selection) {
        prefs().edit().putInt("map_selection", selection).apply();
    }

    /**
     * The listener hears of each change to the store while the caller keeps it.
     */
    public void registerOnChange(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public String getEid() {
        return getString("open_eid");
    }

    /**
     * The signed-in user's key: their account.
     */
    public String getUserKey() {
        return getString("account");
    }

    public String getUserTag() {
        return getString("user_name");
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }
}
