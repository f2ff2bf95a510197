package com.melvenix.android.ui.userdetail;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back from the remarks returns them, as the back key does.
 */
class RemarkBackClickListener implements View.OnClickListener {

    private final ExtraFriendRemarksActivity owner;

    RemarkBackClickListener(ExtraFriendRemarksActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
