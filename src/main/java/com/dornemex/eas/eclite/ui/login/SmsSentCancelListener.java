package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;

/**
 * No SMS went up: back to typing the code.
 */
class SmsSentCancelListener implements DialogInterface.OnClickListener {

    private final ECVerificationCodeActivity owner;

    SmsSentCancelListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.phoneEditText.requestFocus();
    }
}
