/*
 * Shows the search field's cursor on any touch of the field, then returns false so the field still
 * handles the touch itself.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the search field shows its cursor.
 */
class SearchEditTouchListener implements View.OnTouchListener {

    private final PersonContactsSelectActivity owner;

    SearchEditTouchListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.searchEditText.setCursorVisible(true);
        return false;
    }
}
