/*
 * Turns a tapped phone contact into a one-person ContactPerson list, places it in the
 * ReplyContactCache singleton and finishes with RESULT_OK. The result carries no intent data, so
 * the caller reads the pick from the cache after the result arrives.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.util.ReplyContactCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A tap picks the phone contact: it goes back to the caller through ReplyContactCache.
 */
class LocalItemClickListener implements AdapterView.OnItemClickListener {

    private final LocalMobileContactActivty owner;

    LocalItemClickListener(LocalMobileContactActivty owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ContactItem) {
            ContactItem contact = (ContactItem) item;
            ContactPerson person = new ContactPerson();
            // The id is the phone contact's id with a fixed suffix, so 42 becomes 42_yzjend.
            person.id = contact.getId() + "_yzjend";
            person.name = contact.getName();
            person.defaultPhone = contact.getPhone();
            List<ContactPerson> picked = new ArrayList<ContactPerson>();
            picked.add(person);
            ReplyContactCache.getInstance().setPersons(picked);
            owner.setResult(Activity.RESULT_OK);
            owner.finish();
        }
    }
}
