/*
 * Runs a colleague search on the loader after each edit of the search box, with the text trimmed,
 * so a box holding only spaces searches with an empty query, which matches nobody.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the colleagues as the user types.
 */
class SearchTextWatcher implements TextWatcher {

    private final PersonContactsSelectActivity owner;

    SearchTextWatcher(PersonContactsSelectActivity owner) {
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
        owner.contactLoader.search(s.toString().trim());
    }
}
