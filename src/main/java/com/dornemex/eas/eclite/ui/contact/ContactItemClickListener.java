/*
 * Toggles the tapped person's pick state in the list's adapter; rows that are not a ContactPerson,
 * such as headers, are ignored.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.ui.adapter.ContactAdapter;

/**
 * A tap on a person picks or unpicks them in the list's ContactAdapter.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The cast chain requires the list to wrap a ContactAdapter in a HeaderViewListAdapter,
        // which ListView does once a header or footer is added.
        if (item instanceof ContactPerson) {
            ((ContactAdapter) ((HeaderViewListAdapter) parent.getAdapter()).getWrappedAdapter())
                    .toggle((ContactPerson) item);
        }
    }
}
