/*
 * Shows the check-in reminder notification when an alarm broadcast arrives in a minute that
 * RemindTimeUtils accepts, at most once per clock minute. onReceive formats the current time as a
 * slot, checks it, compares the current time with the last reminder time kept in CheckinPrefs, and
 * only then shows the notification and stores the new time. The static show and cancel methods
 * share notification id 16, so cancel removes what show posted.
 */
package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.client.R;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.galvonex.checkin.util.CheckinSettings;
import com.galvonex.checkin.util.RemindTimeUtils;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import android.text.format.DateFormat;
import com.dornemex.eas.eclite.ui.utils.LogHelper;

import java.util.Calendar;
import java.util.Date;

public class CheckinRemindReceiver extends BroadcastReceiver {

    public static void showRemindNotification(Context context) {
        // The tap target depends on CheckinSettings.isDailyAttendEnabled(); both targets receive
        // the same extras.
        Intent intent = new Intent(context, CheckinSettings.isDailyAttendEnabled() ? DailyAttendHomePageActivity.class : MobileCheckInActivity.class);
        // setFlags replaces any existing flags with NEW_TASK, then CLEAR_TOP is added on top of
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("mobileCheckInFrom", "MS");
        intent.putExtra("autosign", true);
        NotificationHelper.getInstance().showNotification(context, 16, R.drawable.notify_small_icon, R.drawable.notify_sign_large_icon,
                context.getString(R.string.mobileSign_startWork_hint),
                intent,
                Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.sound_effect_new_message));
    }

    public static void cancelRemindNotification() {
        NotificationHelper.getInstance().cancel(16);
    }

    public boolean isSameMinute(long v1, long v2) {
        Date d1 = new Date(v1);
        Date d2 = new Date(v2);
        // Both checks are needed: 09:00:10 and 09:00:50 share minute 0 and are 40 s apart, so
        // true; 09:00:50 and 09:01:05 differ in minute, so false; 09:00:10 and 10:00:10 share the
        // minute field but are an hour apart, so false.
        return d1.getMinutes() == d2.getMinutes() && Math.abs(v1 - v2) < 60 * 1000;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        // Zero-padded 24-hour slot, e.g. 8:05 becomes "08:05", the form passed to isRemindTime.
        String slot = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        LogHelper.d("DAttendAlarmManager", "收到提醒：" + DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar));
        if (RemindTimeUtils.isRemindTime(slot)) {
            long lastTime = com.melvenix.android.data.prefs.CheckinPrefs.getLastRemindTime();
            long nowTime = System.currentTimeMillis();
            // A stored time of zero shows the reminder at once; otherwise a repeat broadcast
            // within the same minute is dropped so the reminder is not posted twice.
            if (lastTime == 0 || !isSameMinute(nowTime, lastTime)) {
                showRemindNotification(context);
                com.melvenix.android.data.prefs.CheckinPrefs.setLastRemindTime(nowTime);
            }
        }
    }
}
