package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * With a code typed, the password step follows; the server checks the code with the password.
 * A trusted device's code is checked at once.
 */
class NextClickListener implements View.OnClickListener {

    private ECVerificationCodeActivity owner;
    private LoginEmailSentActivity sent;

    /** On the "mail sent" page: back to the login, with the address to log in with. */
    NextClickListener(LoginEmailSentActivity sent) {
        this.sent = sent;
    }

    NextClickListener(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (sent != null) {
            sent.setResult(android.app.Activity.RESULT_OK, new android.content.Intent().putExtra("extra_email", sent.email));
            sent.finish();
        } else if (owner.checkVerifyCodeInput()) {
            if ("trust".equals(owner.action)) {
                owner.trustDevice();
            } else {
                owner.gotoSetPassword();
            }
        }
    }
}
