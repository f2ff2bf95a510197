package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * The login button: the fields are checked first.
 */
class CirrusLoginClickListener implements View.OnClickListener {

    private final CirrusCloudLoginFragment owner;

    CirrusLoginClickListener(CirrusCloudLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.attemptLogin();
    }
}
