/*
 * Passes a tapped colleague row to the activity's onPersonClick with the person's id, the person,
 * the fixed arguments 1 and true, and the row position; rows that are not a ContactPerson, such as
 * headers, do nothing.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.View;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * A tap on a colleague picks or unpicks them.
 */
class PersonItemClickListener implements AdapterView.OnItemClickListener {

    private final PersonContactsSelectActivity owner;

    PersonItemClickListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ContactPerson) {
            ContactPerson person = (ContactPerson) item;
            owner.onPersonClick(person.id, person, 1, true, position);
        }
    }
}
