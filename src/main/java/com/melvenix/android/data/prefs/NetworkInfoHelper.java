/*
 * Gathers static accessors for the login credentials, the session token, the user's team and
 * profile counts on the shared settings store. It also checks connectivity through the system
 * ConnectivityManager and looks up the current user through CurrentUser. Most values are strings
 * read with an empty default. Numeric counters are kept as decimal strings and parsed back by
 * count. The Wi-Fi check-in window times fall back to fixed defaults when unset. Stored values are
 * read from the store on every call rather than cached, and writes go through apply, so they are
 * committed asynchronously.
 */
package com.melvenix.android.data.prefs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.NetworkUtils;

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

    /** The team (network) the user is signed in to. */
    public static String getNetworkId() {
        // Reads the open_eid key through AppSettings.getEid, the same key UserPrefs.getNetworkId
        // reads.
        return AppSettings.getInstance().getEid();
    }

    public static String getToken() {
        return AppSettings.getInstance().getString(AppSettings.KEY_TOKEN);
    }

    public static boolean isWifiConnected() {
        return NetworkUtils.isWifi(MelvenixApplication.getContext());
    }

    public static boolean isMobileConnected() {
        // getActiveNetworkInfo returns null when no network is active, and the next line treats
        // that as not connected.
        NetworkInfo info = ((ConnectivityManager) MelvenixApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only a connected mobile-data network counts, so Wi-Fi or any other type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Screenshots and recorded videos go to my files without asking.
     */
    public static boolean isAutoUploadScreenshot() {
        return AppSettings.getInstance().getBoolean("auto_upload_screenshot");
    }

    public static boolean isUploadTipShown() {
        return AppSettings.getInstance().getBoolean("upload_tip_shown");
    }

    /**
     * The signed-in user's own network: the team it signed in to.
     */
    public static com.melvenix.android.domain.UserInfo getUser() {
        // Builds a fresh UserInfo on each call from the current user's open_eid and id. Changing
        // the returned object stores nothing.
        com.melvenix.android.domain.UserInfo user = new com.melvenix.android.domain.UserInfo();
        user.userDomain = com.dornemex.eas.eclite.model.CurrentUser.get().open_eid;
        user.userId = com.dornemex.eas.eclite.model.CurrentUser.get().id;
        return user;
    }

    public static String getTokenSecret() {
        return AppSettings.getInstance().getString(AppSettings.KEY_TOKEN_SECRET);
    }

    public static String getUserName() {
        return AppSettings.getInstance().getString(AppSettings.KEY_USER_NAME);
    }

    /** Push channel counters (debug screen): 0 pings sent on it, 1 messages pushed through it. */
    public static int getRequestCount(int channel) {
        // Channel 0 is kept under push_count_0 and channel 1 under push_count_1. For example,
        // three addRequestCount(1) calls starting from an unset key make getRequestCount(1) return
        // 3.
        return count("push_count_" + channel);
    }

    public static void addRequestCount(int channel) {
        add("push_count_" + channel);
    }

    public static int getGroupListCount(int mode, boolean websocket) {
        // Maps websocket true to channel 1 and false to channel 0.
        return getRequestCount(websocket ? 1 : 0);
    }

    public static int getWebSocketFailCount() {
        return count("push_fail_count");
    }

    public static void addWebSocketFailCount() {
        add("push_fail_count");
    }

    private static int count(String key) {
        // Counters are stored as decimal strings, and an unset key reads as the empty string.
        String value = AppSettings.getInstance().getString(key);
        // Empty counts as 0. A non-numeric stored value makes parseInt throw
        // NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static void add(String key) {
        // Reads the current count and writes it back plus one as a string. For example, a stored
        // "4" becomes "5", and an unset key becomes "1".
        AppSettings.getInstance().putString(key, String.valueOf(count(key) + 1));
    }

    /** The time of the newest message of outside groups fetched, "" before the first fetch. */
    public static String getExtMessageUpdateTime() {
        return AppSettings.getInstance().getString("ext_message_update_time");
    }

    public static void setExtMessageUpdateTime(String time) {
        AppSettings.getInstance().putString("ext_message_update_time", time);
    }

    public static boolean isNetworkAvailable() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) com.melvenix.android.config.MelvenixApplication
                .getContext().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null manager is treated like having no active network, and both give false.
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getUserId() {
        return com.dornemex.eas.eclite.model.CurrentUser.get().userId;
    }

    /**
     * Wi-Fi auto check-in on this device, and its two daily windows (start and end of work).
     */
    public static boolean isWifiAutoSignEnabled() {
        return AppSettings.getInstance().getBoolean("wifi_auto_sign");
    }

    public static void setWifiAutoSignEnabled(boolean enabled) {
        AppSettings.getInstance().putBoolean("wifi_auto_sign", enabled);
    }

    private static String time(String key, String defaultTime) {
        // Reads through prefs() rather than AppSettings.getString, so an unset key yields the
        // given default time instead of an empty string.
        return AppSettings.prefs().getString(key, defaultTime);
    }

    public static String getStartFromTime() {
        // The default windows are 08:00 to 09:00 for start of work and 18:00 to 19:00 for end of
        // work.
        return time("wifi_sign_start_from", "08:00");
    }

    public static void setStartFromTime(String time) {
        AppSettings.getInstance().putString("wifi_sign_start_from", time);
    }

    public static String getStartToTime() {
        return time("wifi_sign_start_to", "09:00");
    }

    public static void setStartToTime(String time) {
        AppSettings.getInstance().putString("wifi_sign_start_to", time);
    }

    public static String getEndFromTime() {
        return time("wifi_sign_end_from", "18:00");
    }

    public static void setEndFromTime(String time) {
        AppSettings.getInstance().putString("wifi_sign_end_from", time);
    }

    public static String getEndToTime() {
        return time("wifi_sign_end_to", "19:00");
    }

    public static void setEndToTime(String time) {
        AppSettings.getInstance().putString("wifi_sign_end_to", time);
    }

    public static String getPhone() {
        return com.dornemex.eas.eclite.model.CurrentUser.get().phone;
    }

    /** All the user's phones, comma-separated. */
    public static String getPhones() {
        return AppSettings.getInstance().getString("user_phones");
    }

    public static void setFollowersCount(int count) {
        // Profile counts are stored as decimal strings, like the push counters; for example, 12 is
        // stored as "12".
        AppSettings.getInstance().putString("followers_count", String.valueOf(count));
    }

    public static void setFriendsCount(int count) {
        AppSettings.getInstance().putString("friends_count", String.valueOf(count));
    }

    public static void setStatusesCount(int count) {
        AppSettings.getInstance().putString("statuses_count", String.valueOf(count));
    }

    public static void setTopicCount(int count) {
        AppSettings.getInstance().putString("topic_count", String.valueOf(count));
    }

    public static void setFavouritesCount(int count) {
        AppSettings.getInstance().putString("favourites_count", String.valueOf(count));
    }

    public static void setDepartment(String department) {
        AppSettings.getInstance().putString("user_department", department);
    }

    public static void setJobTitle(String jobTitle) {
        AppSettings.getInstance().putString("user_job_title", jobTitle);
    }
}
