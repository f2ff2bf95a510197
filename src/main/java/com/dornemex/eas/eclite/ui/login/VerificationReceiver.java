package com.dornemex.eas.eclite.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A finished login or binding closes the verification screen; an SMS sent up from the phone is
 * checked with the server.
 */
class VerificationReceiver extends BroadcastReceiver {

    private final ECVerificationCodeActivity owner;

    VerificationReceiver(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("SMS_SENT_OUT".equals(intent.getAction())) {
            owner.verifyCode();
        } else {
            owner.finish();
        }
    }
}
