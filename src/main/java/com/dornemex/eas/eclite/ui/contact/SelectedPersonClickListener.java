/*
 * Routes a tap in the picked-people strip to the same onPersonClick call the main list uses, with
 * the tapped person, its strip position and the arguments 1 and true; every item in the strip has
 * to be a ContactPerson for the cast.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.View;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * A tap on a picked person in the strip unpicks them.
 */
class SelectedPersonClickListener implements AdapterView.OnItemClickListener {

    private final PersonContactsSelectActivity owner;

    SelectedPersonClickListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPerson person = (ContactPerson) parent.getItemAtPosition(position);
        owner.onPersonClick(person.id, person, 1, true, position);
    }
}
