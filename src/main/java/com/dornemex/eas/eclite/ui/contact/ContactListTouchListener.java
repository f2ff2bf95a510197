package com.dornemex.eas.eclite.ui.contact;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.melvenix.android.util.KeyboardUtils;

/**
 * Touching a contact list puts the keyboard away; the list still scrolls and gets clicks.
 */
class ContactListTouchListener implements View.OnTouchListener {

    private final Activity owner;

    ContactListTouchListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyboardUtils.hideSoftInput(owner);
        return false;
    }
}
