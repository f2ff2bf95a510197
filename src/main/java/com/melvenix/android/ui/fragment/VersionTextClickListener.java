package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * Taps on the version count towards the hidden diagnostics page.
 */
class VersionTextClickListener implements View.OnClickListener {

    private final AboutFragment owner;

    VersionTextClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleSecretClick();
    }
}
