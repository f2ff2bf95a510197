package com.dornemex.eas.eclite.ui.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A share finished or cancelled elsewhere, or a request to close: the picker closes.
 */
class ShareBroadcastReceiver extends BroadcastReceiver {

    private final PersonContactsSelectActivity owner;

    ShareBroadcastReceiver(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.superFinish();
    }
}
