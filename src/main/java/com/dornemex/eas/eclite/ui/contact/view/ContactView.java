package com.dornemex.eas.eclite.ui.contact.view;

import com.dornemex.eas.eclite.model.ContactPerson;

import java.util.List;

/**
 * A page listing people of the directory or outside friends.
 */
public interface ContactView {

    void showContacts(List<ContactPerson> list, boolean cleanDataSource);

    void onSearchQuery(String query);
}
