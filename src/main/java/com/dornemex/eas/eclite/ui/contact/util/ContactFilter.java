package com.dornemex.eas.eclite.ui.contact.util;

import com.dornemex.eas.eclite.model.ContactPerson;

/**
 * Who cannot be picked: people who left the team.
 */
public class ContactFilter {

    public static boolean isFiltered(ContactPerson person) {
        return person == null || person.status == 0;
    }
}
