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

    public void setToken(String token) {
        setSessionId(token);
    }

    public void setLoggedIn(boolean loggedIn) {
        putBoolean("logged_in", loggedIn);
    }

    public void setAccount(String account) {
        putString("account", account);
    }

    public void setPassword(String password) {
        putString("password", password);
    }

    public void setEmail(String email) {
        putString("email", email);
    }

    /** The team to sign in to, read by the next login. */
    public void setEid(String eid) {
        putString("open_eid", eid);
    }

    public void setOpenEid(String eid) {
        setEid(eid);
    }

    public void setCompanyName(String name) {
        putString("company_name", name);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void putInt(String key, int value) {
        putString(key, String.valueOf(value));
    }
}
