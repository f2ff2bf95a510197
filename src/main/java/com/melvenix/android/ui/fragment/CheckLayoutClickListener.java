package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * The check row looks for a newer version.
 */
class CheckLayoutClickListener implements View.OnClickListener {

    private final AboutFragment owner;

    CheckLayoutClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.checkUpdate();
    }
}
