/*
 * Shows the soft keyboard on the focused view, focusing it first.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melvenix.client.R;

/**
 * Opens the keyboard on the form's first field once the screen is shown.
 */
class SetPwdKeyboardRunnable implements Runnable {

    private final Activity owner;

    SetPwdKeyboardRunnable(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        View field = owner.getCurrentFocus();
        // With nothing focused, the verification screen falls back to its phone-number field and
        // any other activity to its password field. That id must exist in the current layout for
        // requestFocus to have a view.
        if (field == null) {
            field = owner.findViewById(owner instanceof ECVerificationCodeActivity ? R.id.reg_phone_number : R.id.inputPassword);
        }
        field.requestFocus();
        ((InputMethodManager) owner.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(field, 0);
    }
}
