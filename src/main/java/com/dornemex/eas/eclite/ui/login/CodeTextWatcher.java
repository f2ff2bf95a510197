/*
 * After each edit, enables the next or submit button of whichever of three screens created it.
 * Each constructor sets exactly one owner field. afterTextChanged picks its branch by which field
 * is non-null, checking the verification screen first, then the password-reset screen, then
 * registration.
 */
package com.dornemex.eas.eclite.ui.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Next is on while a code is typed (and, when registering, a phone too).
 */
class CodeTextWatcher implements TextWatcher {

    private ECVerificationCodeActivity verification;
    private ECRegisterRealActivity register;

    CodeTextWatcher(ECVerificationCodeActivity owner) {
        verification = owner;
    }

    private LoginForgetPasswordActivity forget;

    CodeTextWatcher(LoginForgetPasswordActivity owner) {
        forget = owner;
    }

    CodeTextWatcher(ECRegisterRealActivity owner) {
        register = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (verification != null) {
            // Only the edited field counts here; for example, "  " trims to empty and keeps Next
            // off.
            verification.nextButton.setEnabled(s.toString().trim().length() > 0);
        } else if (forget != null) {
            // Both fields are read again from the owner rather than from s, so the same watcher
            // works on either input.
            forget.submitButton.setEnabled(!forget.isEmpty(forget.phoneInput) && !forget.isEmpty(forget.codeInput));
        } else {
            register.nextButton.setEnabled(!register.isEmpty(register.codeInput) && !register.isEmpty(register.phoneInput));
        }
    }
}
