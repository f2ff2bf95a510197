/*
 * Listeners for EmailLoginActivity's links and fields. Forget opens the password-reset screen with
 * no extras. Register either returns RESULT_OK to a caller that started this screen for a result
 * or goes to registration. The two watchers share one rule for enabling the login button.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** "Forgot password" resets it by e-mail. */
class EmailLoginForgetClickListener implements View.OnClickListener {

    private final EmailLoginActivity owner;

    EmailLoginForgetClickListener(EmailLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner, LoginForgetPasswordActivity.class));
    }
}

/** "Register" goes back to the caller that asked for it, or opens the phone form. */
class EmailLoginRegisterClickListener implements View.OnClickListener {

    private final EmailLoginActivity owner;

    EmailLoginRegisterClickListener(EmailLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // getCallingActivity is non-null only when this screen was started for a result, so the
        // caller decides what registering means.
        if (owner.getCallingActivity() != null) {
            owner.setResult(Activity.RESULT_OK);
            owner.finish();
        } else {
            owner.gotoRegister();
        }
    }
}

/** Login is on while both the address and the password are typed. */
class EmailLoginPasswordWatcher implements TextWatcher {

    private final EmailLoginActivity owner;

    EmailLoginPasswordWatcher(EmailLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields are trimmed, so whitespace-only input keeps the button off; the rule runs
        // after each edit of either field.
        owner.loginNextButton.setEnabled(owner.emailEdit.getText().toString().trim().length() > 0
                && owner.passwordEdit.getText().toString().trim().length() > 0);
    }
}

/**
 * Applies the same rule as its parent and is used for the address field.
 */
class EmailLoginAddressWatcher extends EmailLoginPasswordWatcher {

    EmailLoginAddressWatcher(EmailLoginActivity owner) {
        super(owner);
    }
}
