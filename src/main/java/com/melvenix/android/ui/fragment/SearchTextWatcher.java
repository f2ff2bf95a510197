/*
 * Filters the invite screen's contact list after each edit of the watched text, passing the
 * trimmed text to the contact adapter's filter.
 */
package com.melvenix.android.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contacts by name or number as the user types.
 */
class SearchTextWatcher implements TextWatcher {

    private final InviteFragment owner;

    SearchTextWatcher(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Because of the trim, adding or removing only leading or trailing spaces filters with the
        // same text as before.
        owner.contactAdapter.filter(s.toString().trim());
    }
}
