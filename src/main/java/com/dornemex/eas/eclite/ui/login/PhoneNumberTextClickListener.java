package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * "Send again", enabled when the countdown ran out, asks for a new code.
 */
class PhoneNumberTextClickListener implements View.OnClickListener {

    private final ECVerificationCodeActivity owner;

    PhoneNumberTextClickListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.presenter.start();
        owner.startCountDown();
    }
}
