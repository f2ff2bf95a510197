package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The forwarding screen closes once a share went ("light_app_share", with success), was cancelled,
 * or another screen finished the forward ("please_finish_yourself").
 */
class ForwardingShareReceiver extends BroadcastReceiver {

    private final ForwardingSelectActivity owner;

    ForwardingShareReceiver(ForwardingSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.setResult("light_app_share_cancel".equals(intent.getAction()) ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
        owner.finish();
    }
}
