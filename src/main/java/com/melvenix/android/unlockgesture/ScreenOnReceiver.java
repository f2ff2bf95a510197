package com.melvenix.android.unlockgesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen on: the unlock screen is brought to the front (one instance: singleTask).
 */
class ScreenOnReceiver extends BroadcastReceiver {
	private final ZdLockService owner;

	ScreenOnReceiver(ZdLockService owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.startActivity(owner.unlockIntent);
	}
}
