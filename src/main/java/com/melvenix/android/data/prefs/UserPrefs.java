package com.melvenix.android.data.prefs;

/**
 * The signed-in user's name and password, on the app's settings store.
 */
public class UserPrefs extends AppSettings {

    private static UserPrefs instance;

    public static UserPrefs getInstance() {
        if (instance == null) {
            instance = new UserPrefs();
        }
        return instance;
    }

    public static String getUserName() {
        return getInstance().getString(KEY_USER_NAME);
    }

    public static void setUserName(String userName) {
        getInstance().putString(KEY_USER_NAME, userName);
    }

    public static String getLoginAccount() {
        return getInstance().getString(KEY_ACCOUNT);
    }

    public static void setLoginAccount(String account) {
        getInstance().putString(KEY_ACCOUNT, account);
    }

    public static void setPassword(String password) {
        getInstance().putString(KEY_PASSWORD, password);
    }
}
