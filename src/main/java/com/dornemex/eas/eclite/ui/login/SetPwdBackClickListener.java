/*
 * Finishes whichever activity it was built with and sets no result, so a caller waiting for one
 * receives RESULT_CANCELED.
 */
package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.view.View;

/**
 * "Cancel" leaves the screen.
 */
class SetPwdBackClickListener implements View.OnClickListener {

    private final Activity owner;

    SetPwdBackClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
