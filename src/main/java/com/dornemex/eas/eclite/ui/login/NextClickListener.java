package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * With a code typed, the password step follows; the server checks the code with the password.
 */
class NextClickListener implements View.OnClickListener {

    private final ECVerificationCodeActivity owner;

    NextClickListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkVerifyCodeInput()) {
            owner.gotoSetPassword();
        }
    }
}
