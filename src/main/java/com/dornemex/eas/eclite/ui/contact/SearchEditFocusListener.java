/*
 * Ties the search field's cursor to its focus: the cursor shows while the field has focus and
 * hides as soon as the field loses it.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

/**
 * Leaving the search field hides its cursor.
 */
class SearchEditFocusListener implements View.OnFocusChangeListener {

    private final PersonContactsSelectActivity owner;

    SearchEditFocusListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        owner.searchEditText.setCursorVisible(hasFocus);
    }
}
