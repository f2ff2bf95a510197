package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.util.KeyboardUtils;

/**
 * When no SMS came, the code is asked for again.
 */
class SmsHelpClickListener implements KeyboardUtils.OnSpanClickListener {

    private final ECVerificationCodeActivity owner;

    SmsHelpClickListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick() {
        owner.presenter.start();
        owner.startCountDown();
    }
}
