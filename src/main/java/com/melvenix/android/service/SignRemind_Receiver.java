/*
 * Checks, on each broadcast, whether a check-in reminder is due now and, if one is, posts a
 * notification that opens MobileCheckInActivity. onReceive builds the current weekday and HH:mm
 * time and passes both to CheckInDao.queryRemind with true as the first argument. A null result
 * posts nothing. cancelRemind stops the alarm by rebuilding the matching broadcast PendingIntent.
 */
package com.melvenix.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.dao.CheckInDao;
import com.melvenix.android.ui.activity.MobileCheckInActivity;
import com.melvenix.android.ui.notification.NotificationHelper;
import com.melvenix.client.R;

import java.util.Calendar;

/**
 * 签到提醒
 */
public class SignRemind_Receiver extends BroadcastReceiver {
	private CheckInDao checkInDao;

	/**
	 * Zero-pads both parts to two digits, so hour 7 and minute 5 give "07:05", which is the form
	 * passed to queryRemind.
	 */
	private String formatTime(int hour, int minute) {
		String strHour = String.valueOf(hour);
		if(hour<10){
			strHour = "0" + String.valueOf(hour);
		}
		String strMin = String.valueOf(minute);
		if(minute<10){
			strMin = "0" + String.valueOf(minute);
		}
		return strHour + ":" + strMin;
	}

	public static void cancelRemind(Context context){
		Context c = context;
      Intent intent = new Intent(c, SignRemind_Receiver.class);
      // AlarmManager.cancel matches an equal intent for this receiver with request code 0, so only
      // an alarm set with that same pairing is cancelled.
      PendingIntent sender = PendingIntent.getBroadcast(c, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      AlarmManager alarm = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);
      alarm.cancel(sender);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// 利用闹钟机制，循环的判断当前时间是否为开启时间
		Calendar ca = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed on as "1" to "7".
		String week_day = String.valueOf(ca.get(Calendar.DAY_OF_WEEK));// 获取当前为星期几
		String str_cur_time = formatTime(ca.get(Calendar.HOUR_OF_DAY), ca
				.get(Calendar.MINUTE));// 获取当前的时间

		checkInDao = new CheckInDao("");
		if (checkInDao.queryRemind(true, week_day, str_cur_time) != null) {
			Intent notifyIntent = new Intent(context,
					MobileCheckInActivity.class);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// NEW_TASK is needed because the launch comes from a receiver context rather than an
			// activity; CLEAR_TOP removes activities above an existing instance.
			notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			notifyIntent.putExtra("mobileCheckInFrom", "MS");
			Uri sound =Uri.parse("android.resource://" 
	                  + context.getPackageName() + "/2131099651");
			NotificationHelper.getInstance().showNotification(context, 16, R.drawable.notify_small_icon, R.drawable.notify_sign_large_icon,
					context.getString(R.string.mobileSign_startWork_hint),
					notifyIntent,sound);

		}
	}
}
