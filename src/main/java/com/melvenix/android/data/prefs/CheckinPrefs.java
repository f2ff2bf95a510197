package com.melvenix.android.data.prefs;

/**
 * Check-in state kept on the device.
 */
public class CheckinPrefs {

    /**
     * When the last check-in reminder was shown (ms), 0 if never.
     */
    public static long getLastRemindTime() {
        return AppSettings.prefs().getLong("checkin_last_remind_time", 0);
    }

    public static void setLastRemindTime(long time) {
        AppSettings.prefs().edit().putLong("checkin_last_remind_time", time).apply();
    }
}
