package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's left button closes the screen without a result.
 */
class TitleLeftClickListener implements View.OnClickListener {

    private final Activity owner;

    TitleLeftClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
