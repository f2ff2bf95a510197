package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * Taps on the logo count towards the hidden diagnostics page, as on the version.
 */
class LogoClickListener implements View.OnClickListener {

    private final AboutFragment owner;

    LogoClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleSecretClick();
    }
}
