package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back button closes the screen.
 */
class BackClickListener implements View.OnClickListener {

    private final Activity owner;

    BackClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
