/*
 * Checks the trimmed password's length, stores it on the screen and hands it to savePassword. The
 * owner's presenter must be a PasswordPresenter for the cast to succeed.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

import com.dornemex.eas.eclite.ui.login.presenter.PasswordPresenter;
import com.melvenix.android.util.ToastUtils;

/**
 * Saves a password of 6 to 18 characters.
 */
class SetPwdNextClickListener implements View.OnClickListener {

    private final ECSetPwdActivity owner;

    SetPwdNextClickListener(ECSetPwdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String password = owner.passwordInput.getText().toString().trim();
        // Bounds are inclusive: lengths 6 and 18 pass, 5 and 19 fail. Length is taken after
        // trimming, so " abcde " counts 5, gets the toast, and focus returns to the field.
        if (password.length() < 6 || password.length() > 18) {
            ToastUtils.showToast(owner, "密码长度必须在6-18位之间");
            owner.passwordInput.requestFocus();
            return;
        }
        owner.password = password;
        ((PasswordPresenter) owner.presenter).savePassword(password);
    }
}
