package com.melvenix.android.data.prefs;

import com.dornemex.eas.eclite.model.CurrentUser;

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

    /** A long press on a picture also looks for a QR code in it. */
    public static boolean isLongPressQrEnabled() {
        return getInstance().getBoolean("long_press_qr");
    }

    /** The user manages the team's apps. */
    public static boolean isAppManager() {
        return CurrentUser.get().isAdmin();
    }

    /** -1 when the user closed the app's expiry banner for good. */
    public static int getExpiredTipDays(String appId) {
        return prefs().getInt("expired_tip_days_" + appId, 0);
    }

    public static void setExpiredTipDays(String appId, int days) {
        prefs().edit().putInt("expired_tip_days_" + appId, days).apply();
    }

    /** The user's team. */
    public static String getNetworkId() {
        return getInstance().getString("open_eid");
    }

    public static String getUserId() {
        return CurrentUser.get().userId;
    }

    /** How the contacts tab lists people: "A" all colleagues with index sections. */
    public String getContactMode() {
        return prefs().getString("contact_mode", "A");
    }

    /** Signed in without a team. */
    public static boolean isPersonalSpace() {
        return android.text.TextUtils.isEmpty(getNetworkId());
    }
}
