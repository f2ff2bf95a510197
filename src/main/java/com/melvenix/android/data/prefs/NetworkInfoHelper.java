package com.melvenix.android.data.prefs;

/**
 * The login account, password and session token, on the app's settings store.
 */
public class NetworkInfoHelper {

    public static String getAccount() {
        return AppSettings.getInstance().getString(AppSettings.KEY_ACCOUNT);
    }

    public static void setAccount(String account) {
        AppSettings.getInstance().putString(AppSettings.KEY_ACCOUNT, account);
    }

    public static void saveLastAccount(String account) {
        AppSettings.getInstance().putString("last_account", account);
    }

    public static void setLoginPhone(String phone) {
        AppSettings.getInstance().putString("login_phone", phone);
    }

    public static String getPassword() {
        return AppSettings.getInstance().getString(AppSettings.KEY_PASSWORD);
    }

    public static void setPassword(String password) {
        AppSettings.getInstance().putString(AppSettings.KEY_PASSWORD, password);
    }

    public static String getToken() {
        return AppSettings.getInstance().getString(AppSettings.KEY_TOKEN);
    }
}
