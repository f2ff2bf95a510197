package com.melvenix.android.unlockgesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Screen off: the unlock screen is put up at once, so it is there when the screen comes on.
 */
class ScreenOffReceiver extends BroadcastReceiver {
	private final ZdLockService owner;

	ScreenOffReceiver(ZdLockService owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.startActivity(owner.unlockIntent);
	}
}
