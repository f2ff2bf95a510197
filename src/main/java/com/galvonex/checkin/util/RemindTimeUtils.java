package com.galvonex.checkin.util;

import com.melvenix.android.dao.CheckInDao;

import java.util.Calendar;

/**
 * The check-in remind slots: the times of the reminders that are on for today.
 */
public class RemindTimeUtils {

    /**
     * Whether a reminder that is on today is set at the time ("HH:mm").
     */
    public static boolean isRemindTime(String time) {
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        return new CheckInDao("").queryRemind(true, today, time) != null;
    }
}
