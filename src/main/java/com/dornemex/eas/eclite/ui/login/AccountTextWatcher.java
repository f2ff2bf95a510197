package com.dornemex.eas.eclite.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Login is enabled while both the address and the password are typed; a changed address drops
 * the session of the previous attempt.
 */
class AccountTextWatcher implements TextWatcher {

    private final EmailLoginFragment owner;

    AccountTextWatcher(EmailLoginFragment owner) {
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
        if (owner.isInputChanged()) {
            owner.clearLoginState();
        }
        owner.loginButton.setEnabled(s.toString().trim().length() > 0
                && owner.passwordEditText.getText().toString().trim().length() > 0);
    }
}
