/*
 * Sends a login click to the activity's doLogin2 or the fragment's doLogin, depending on which
 * constructor was used. Each constructor sets exactly one of the two fields, and the activity is
 * checked first.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * The login button.
 */
class EmailLoginClickListener implements View.OnClickListener {

    private EmailLoginFragment owner;
    private EmailLoginActivity activity;

    EmailLoginClickListener(EmailLoginFragment owner) {
        this.owner = owner;
    }

    EmailLoginClickListener(EmailLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            activity.doLogin2();
        } else {
            owner.doLogin();
        }
    }
}
