/*
 * Hides the keyboard through the activity on every touch of the results list; returning false
 * leaves scrolling and item clicks to the list.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the results puts the keyboard away.
 */
class SearchListTouchListener implements View.OnTouchListener {

    private final PersonContactsSelectActivity owner;

    SearchListTouchListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.hideKeyboard();
        return false;
    }
}
