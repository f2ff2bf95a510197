/*
 * A click on the resend link calls the activity's static sendEmail with the address it already
 * holds, so the reset mail goes out again to the same address.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

import com.melvenix.android.ui.view.ColorClickableSpan;

/** "重发" sends the reset mail again. */
class ResendClickListener implements View.OnClickListener {

    private final LoginEmailSentActivity owner;

    ResendClickListener(LoginEmailSentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        LoginEmailSentActivity.sendEmail(owner, owner.email);
    }
}
