/*
 * Unselects a contact when its entry in the selected strip is tapped, keeping the strip, the
 * contact list and the invite count in step.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.melvenix.android.domain.ContactItem;

/**
 * A tap in the strip unpicks the contact.
 */
class SelectedContactClickListener implements AdapterView.OnItemClickListener {

    private final InviteFragment owner;

    SelectedContactClickListener(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used as an index into selectedContacts, so the strip's adapter
        // must list them in that order.
        ContactItem contact = owner.selectedContacts.remove(position);
        contact.setChecked(false);
        // Both lists refresh: the contact list redraws the cleared check and the strip drops the
        // entry.
        owner.contactAdapter.notifyDataSetChanged();
        owner.selectedAdapter.notifyDataSetChanged();
        owner.updateInviteCount();
    }
}
