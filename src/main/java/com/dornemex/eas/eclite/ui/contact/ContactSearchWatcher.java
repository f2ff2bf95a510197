/*
 * After every edit, forwards the search box's trimmed text to whichever contact view the watcher
 * was built for; each constructor sets one target and leaves the other null.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.text.Editable;
import android.text.TextWatcher;

import com.dornemex.eas.eclite.ui.contact.view.ContactView;
import com.dornemex.eas.eclite.ui.contact.view.LocalContactView;

/**
 * Filters a contact page's list with the trimmed search text as the user types.
 */
class ContactSearchWatcher implements TextWatcher {

    private final ContactView contacts;
    private final LocalContactView local;

    ContactSearchWatcher(ContactView owner) {
        contacts = owner;
        local = null;
    }

    ContactSearchWatcher(LocalContactView owner) {
        contacts = null;
        local = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming means "  ann " searches as "ann", and a box holding only spaces searches with
        // an empty query.
        if (contacts != null) {
            contacts.onSearchQuery(s.toString().trim());
        } else {
            local.onSearchQuery(s.toString().trim());
        }
    }
}
