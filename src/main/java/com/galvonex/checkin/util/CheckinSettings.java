package com.galvonex.checkin.util;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The network's check-in options kept on the device.
 */
public class CheckinSettings {

    /**
     * Whether check-in opens the daily attendance home page instead of the check-in page.
     */
    public static boolean isDailyAttendEnabled() {
        return AppSettings.getInstance().getBoolean("daily_attend_enabled");
    }
}
