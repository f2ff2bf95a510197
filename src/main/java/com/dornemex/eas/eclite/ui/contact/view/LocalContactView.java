/*
 * Implemented by the phone-contacts page. Passing true to setPermissionVisible shows the
 * missing-permission hint.
 */
package com.dornemex.eas.eclite.ui.contact.view;

import com.melvenix.android.domain.ContactItem;

import java.util.List;

/**
 * A page listing the phone's contacts.
 */
public interface LocalContactView {

    void showContacts(List<ContactItem> list, boolean cleanDataSource);

    void setPermissionVisible(boolean permission);

    void onSearchQuery(String query);
}
