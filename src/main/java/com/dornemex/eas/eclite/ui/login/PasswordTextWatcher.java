/*
 * Keeps a form's login or next button enabled only while the form has what it needs. Each
 * constructor sets exactly one owner field. afterTextChanged picks its branch by checking which
 * owner is non-null, in this order: email, cirrus, XT activity, XT fragment, then the set-password
 * screen. The email branch combines the edited text with the account field. The cirrus branch
 * reads both of its fields directly. The other branches use only the edited text.
 */
package com.dornemex.eas.eclite.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

import com.melvenix.client.R;

/**
 * Enables a form's login or next button once what it needs is typed (for the account forms, on
 * edits of either field).
 */
class PasswordTextWatcher implements TextWatcher {

    private EmailLoginFragment emailLogin;
    private XTLoginFragment xtLogin;
    private ECSetPwdActivity setPwd;
    private CirrusCloudLoginFragment cirrusLogin;
    private XTLoginActivity xtLoginActivity;

    PasswordTextWatcher(XTLoginActivity owner) {
        xtLoginActivity = owner;
    }

    PasswordTextWatcher(EmailLoginFragment owner) {
        emailLogin = owner;
    }

    PasswordTextWatcher(XTLoginFragment owner) {
        xtLogin = owner;
    }

    PasswordTextWatcher(CirrusCloudLoginFragment owner) {
        cirrusLogin = owner;
    }

    PasswordTextWatcher(ECSetPwdActivity owner) {
        setPwd = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts only non-blank input, so "  " trims to empty and leaves the button off.
        boolean typed = s.toString().trim().length() > 0;
        if (emailLogin != null) {
            emailLogin.loginButton.setEnabled(typed && emailLogin.accountEditText.getText().toString().trim().length() > 0);
        } else if (cirrusLogin != null) {
            // Reads both inputs instead of s, so the same result comes out whichever of the two
            // fields the watcher is attached to.
            cirrusLogin.loginButton.setEnabled(cirrusLogin.phoneInput.getText().toString().trim().length() > 0
                    && cirrusLogin.passwordInput.getText().toString().trim().length() > 0);
        } else if (xtLoginActivity != null) {
            xtLoginActivity.loginButton.setEnabled(typed);
        } else if (xtLogin != null) {
            xtLogin.loginButton.setEnabled(typed);
        } else {
            // Reached only through the ECSetPwdActivity constructor, the one case that leaves the
            // other four owners null.
            setPwd.findViewById(R.id.btn_next).setEnabled(typed);
        }
    }
}
