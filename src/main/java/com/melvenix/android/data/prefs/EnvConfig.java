package com.melvenix.android.data.prefs;

/**
 * The server environment the app talks to, and login flags kept with it. Types: 0 production,
 * 1 dev, 2 kdtest, 3 custom (an address set on the device).
 */
public class EnvConfig {

    private static final String[] SERVERS = {
            "https://www.melvenix.com", "https://dev.melvenix.com", "https://kdtest.melvenix.com"};

    public static int getEnvironmentType() {
        return AppSettings.prefs().getInt("env_type", 0);
    }

    public static void setEnvironmentType(int type) {
        AppSettings.prefs().edit().putInt("env_type", type).apply();
    }

    public static String getCustomServer() {
        return AppSettings.getInstance().getString("env_custom_server");
    }

    public static void setCustomServer(String server) {
        AppSettings.getInstance().putString("env_custom_server", server);
    }

    /**
     * Base address of the current environment, without a trailing slash.
     */
    public static String getServer() {
        int type = getEnvironmentType();
        String server = type >= 0 && type < SERVERS.length ? SERVERS[type] : getCustomServer();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * The account as it is stored for the next login.
     */
    public static String formatAccount(String account) {
        return account == null ? "" : account.trim();
    }

    public static void saveLoginSource(String source) {
        AppSettings.getInstance().putString("login_source", source);
    }

    public static void setToken(String token) {
        AppSettings.getInstance().putString(AppSettings.KEY_TOKEN, token);
    }

    /**
     * Whether the one-time flag (a tip, a badge) has not been cleared yet.
     */
    public static boolean isFlagNew(String flag) {
        return !AppSettings.getInstance().getBoolean("flag_" + flag);
    }

    public static void clearFlag(String flag) {
        AppSettings.getInstance().putBoolean("flag_" + flag, true);
    }

    public static boolean isShowAddPeopleTip() {
        return isFlagNew("add_people_tip");
    }

    public static void setShowAddPeopleTip(boolean show) {
        AppSettings.getInstance().putBoolean("flag_add_people_tip", !show);
    }

    /** Whether the environment settings are open on this device (set with the hidden dialog). */
    public static boolean isEnvSettingEnabled() {
        return getEnvironmentType() != 0;
    }

    /** Signs the session for the services that ask for it: the SHA-1 of the token, in hex. */
    public static String headerSignature() {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("SHA-1")
                    .digest(AppSettings.getInstance().getString(AppSettings.KEY_TOKEN).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** How push messages come: 0 polling, 1 the push channel, 2 the channel with polling as fallback. */
    public static int getPushMode() {
        String mode = AppSettings.getInstance().getString("push_mode");
        return mode.isEmpty() ? 1 : Integer.parseInt(mode);
    }

    public static void setPushMode(int mode) {
        AppSettings.getInstance().putString("push_mode", String.valueOf(mode));
    }

    public static void setShortcutCreated(boolean created) {
        AppSettings.getInstance().putBoolean("shortcut_created", created);
    }

    /**
     * Whether the check-in settings still mark check-point management as new (until first tapped).
     */
    public static boolean isManagementNew() {
        return AppSettings.prefs().getBoolean("management_new", true);
    }

    public static void setManagementNew(boolean isNew) {
        AppSettings.getInstance().putBoolean("management_new", isNew);
    }

    public static boolean isWifiAutoNew() {
        return AppSettings.prefs().getBoolean("wifi_auto_new", true);
    }

    public static void setWifiAutoNew(boolean isNew) {
        AppSettings.getInstance().putBoolean("wifi_auto_new", isNew);
    }

    /**
     * Whether the network's default check-in reminders are still to be made on this device.
     */
    public static boolean needDefaultSignReminders(String network) {
        return AppSettings.prefs().getBoolean("default_sign_reminders_" + network, true);
    }

    public static void setNeedDefaultSignReminders(boolean need, String network) {
        AppSettings.getInstance().putBoolean("default_sign_reminders_" + network, need);
    }

    public static boolean getBoolean(String key) {
        return AppSettings.getInstance().getBoolean(key);
    }
}
