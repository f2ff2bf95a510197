package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * The hidden menu button opens the option dialog.
 */
class MenuClickListener implements View.OnClickListener {

    private final LoginActivity owner;

    MenuClickListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showOptionDialog();
    }
}
