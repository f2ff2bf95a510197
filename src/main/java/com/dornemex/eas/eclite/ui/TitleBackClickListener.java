package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's back button closes the screen.
 */
class TitleBackClickListener implements View.OnClickListener {

    private final Activity owner;

    TitleBackClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
