/*
 * Toggles a form's password between shown and masked. Each constructor fills one owner. onClick
 * picks that owner's password field and eye button in the fixed order email, XT, cirrus,
 * set-password. It then takes the new state as the opposite of the button's selected state,
 * records that state on the cirrus or set-password owner, and applies the matching transformation
 * method.
 */
package com.dornemex.eas.eclite.ui.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * The eye button shows or hides the password; the cursor stays at the end.
 */
class PasswordVisibleClickListener implements View.OnClickListener {

    private final EmailLoginFragment emailLogin;
    private final XTLoginFragment xtLogin;
    private final CirrusCloudLoginFragment cirrusLogin;
    /**
     * Not final because the ECSetPwdActivity constructor assigns it after delegating to the
     * private constructor with three nulls.
     */
    private ECSetPwdActivity setPwd;

    PasswordVisibleClickListener(EmailLoginFragment owner) {
        this(owner, null, null);
    }

    PasswordVisibleClickListener(XTLoginFragment owner) {
        this(null, owner, null);
    }

    PasswordVisibleClickListener(CirrusCloudLoginFragment owner) {
        this(null, null, owner);
    }

    PasswordVisibleClickListener(ECSetPwdActivity owner) {
        this(null, null, null);
        setPwd = owner;
    }

    private PasswordVisibleClickListener(EmailLoginFragment email, XTLoginFragment xt, CirrusCloudLoginFragment cirrus) {
        emailLogin = email;
        xtLogin = xt;
        cirrusLogin = cirrus;
    }

    @Override
    public void onClick(View v) {
        EditText input = emailLogin != null ? emailLogin.passwordEditText : xtLogin != null
                ? xtLogin.passwordEdit : cirrusLogin != null ? cirrusLogin.passwordInput : setPwd.passwordInput;
        ImageView button = emailLogin != null ? emailLogin.passwordVisibleIcon : xtLogin != null
                ? xtLogin.pswVisibleView : cirrusLogin != null ? cirrusLogin.passwordVisibleToggle : setPwd.pwdVisibleButton;
        // The button's selected flag is the state: unselected means masked, so a click on an
        // unselected button shows the password.
        boolean visible = !button.isSelected();
        if (cirrusLogin != null) {
            cirrusLogin.passwordVisible = visible;
        } else if (setPwd != null) {
            setPwd.pwdShown = visible;
        }
        input.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor after the last character, e.g. at index 8 for an 8-character password.
        input.setSelection(input.getText().length());
        // Updated after the field so the next click reads the state just applied.
        button.setSelected(visible);
    }
}
