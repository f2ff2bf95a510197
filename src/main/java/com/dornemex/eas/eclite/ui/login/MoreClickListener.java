package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * "More" lists the other ways to log in.
 */
class MoreClickListener implements View.OnClickListener {

    private final LoginBaseFragment owner;

    MoreClickListener(LoginBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loginTypeDialog.show();
    }
}
