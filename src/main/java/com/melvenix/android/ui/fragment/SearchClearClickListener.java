/*
 * Empties the invite screen's search field when the clear button is tapped.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

/**
 * The clear button empties the search box.
 */
class SearchClearClickListener implements View.OnClickListener {

    private final InviteFragment owner;

    SearchClearClickListener(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // setText goes through the field's TextWatchers, so a filter watching this field runs
        // again with empty text.
        owner.searchEdit.setText("");
    }
}
