package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * The login button.
 */
class EmailLoginClickListener implements View.OnClickListener {

    private final EmailLoginFragment owner;

    EmailLoginClickListener(EmailLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.doLogin();
    }
}
