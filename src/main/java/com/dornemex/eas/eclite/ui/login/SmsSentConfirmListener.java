package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;

/**
 * The code went up by SMS: the server is asked whether it arrived.
 */
class SmsSentConfirmListener implements DialogInterface.OnClickListener {

    private final ECVerificationCodeActivity owner;

    SmsSentConfirmListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.verifyCode();
    }
}
