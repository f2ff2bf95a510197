/*
 * Listeners for ECRegisterActivity's phone form. One click listener routes by a link code fixed at
 * construction, and one text watcher recomputes the login button after any edit. The two
 * subclasses only fix that code or reuse the parent.
 */
package com.dornemex.eas.eclite.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** The phone form's links: log in, forgotten password (by SMS), register a new phone. */
class LoginClickListener implements View.OnClickListener {

    private final ECRegisterActivity owner;
    /**
     * 0 submits the form, 1 opens the forgotten-password screen in phone mode, and any other value
     * opens the real registration screen.
     */
    private final int link;

    LoginClickListener(ECRegisterActivity owner) {
        this(owner, 0);
    }

    LoginClickListener(ECRegisterActivity owner, int link) {
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        if (link == 0) {
            owner.submitRegister();
        } else if (link == 1) {
            // The typed phone is trimmed and prefixed, so " 13812345678 " is sent as
            // "+86-13812345678".
            owner.startActivity(new Intent(owner, LoginForgetPasswordActivity.class).putExtra("extra_phone_forget", true)
                    .putExtra("extra_phone_no", "+86-" + owner.phoneEdit.getText().toString().trim()));
        } else {
            owner.startActivity(new Intent(owner, ECRegisterRealActivity.class));
        }
    }
}

class ForgetClickListener extends LoginClickListener {

    ForgetClickListener(ECRegisterActivity owner) {
        super(owner, 1);
    }
}

/** Login is on while both the phone and the password are typed. */
class PasswordWatcher implements TextWatcher {

    private final ECRegisterActivity owner;

    PasswordWatcher(ECRegisterActivity owner) {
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
        // Both fields are checked on every edit, so the phone and password watchers give the same
        // result whichever one fired.
        owner.loginButton.setEnabled(!owner.isEmpty(owner.phoneEdit) && !owner.isEmpty(owner.passwordEdit));
    }
}

class PhoneWatcher extends PasswordWatcher {

    PhoneWatcher(ECRegisterActivity owner) {
        super(owner);
    }
}
