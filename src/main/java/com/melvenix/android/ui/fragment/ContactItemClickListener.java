/*
 * Toggles whether a contact is picked on each tap, then refreshes the contact list, the picked
 * list and the invite count so all three agree.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.domain.ContactItem;

/**
 * A tap picks the contact, or unpicks a picked one.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

    private final InviteFragment owner;

    ContactItemClickListener(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows that are not contacts are ignored.
        if (!(item instanceof ContactItem)) {
            return;
        }
        ContactItem contact = (ContactItem) item;
        // Unpicking is done here; picking goes through the fragment's selectContact.
        if (contact.isChecked()) {
            contact.setChecked(false);
            owner.selectedContacts.remove(contact);
        } else {
            owner.selectContact(contact);
        }
        owner.contactAdapter.notifyDataSetChanged();
        owner.selectedAdapter.notifyDataSetChanged();
        owner.updateInviteCount();
    }
}
