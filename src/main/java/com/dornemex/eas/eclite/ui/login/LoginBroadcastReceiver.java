package com.dornemex.eas.eclite.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A login or a phone binding that succeeded anywhere closes the old login screens.
 */
class LoginBroadcastReceiver extends BroadcastReceiver {

    private final LoginBaseFrameActivity owner;

    LoginBroadcastReceiver(LoginBaseFrameActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.dornemex.xt.login_succeed".equals(action) || "com.dornemex.xt.bind_succeed".equals(action)) {
            owner.finish();
        }
    }
}
