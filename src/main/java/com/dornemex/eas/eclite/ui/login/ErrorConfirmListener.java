package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;

/**
 * The phone can't go this way (the server's 20510): the screen closes.
 */
class ErrorConfirmListener implements DialogInterface.OnClickListener {

    private final ECVerificationCodeActivity owner;

    ErrorConfirmListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
