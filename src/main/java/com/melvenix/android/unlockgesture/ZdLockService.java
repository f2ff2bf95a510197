/*
 * Runs as a sticky started service that listens for screen-on and screen-off broadcasts,
 * registering both receivers in onCreate and unregistering them in onDestroy. startLockService and
 * stopLockService start and stop it, and binding is not supported.
 */
package com.melvenix.android.unlockgesture;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class ZdLockService extends Service {
	Intent unlockIntent = null;

	private BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(this);
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

	public static void startLockService(Context context) {
		context.startService(new Intent(context, ZdLockService.class));
	}

	public static void stopLockService(Context context) {
		context.stopService(new Intent(context, ZdLockService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after killing it, which runs
		// onCreate again and re-registers the receivers.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		unlockIntent = new Intent(ZdLockService.this,
				UnlockGesturePasswordActivity.class);
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		unlockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Screen on and off broadcasts reach only receivers registered at runtime, hence
		// registration here rather than in the manifest.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenOnReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenOffReceiver, intentFilter2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(screenOnReceiver);
		unregisterReceiver(screenOffReceiver);

	}
}
