/*
 * Declares what the phone-contacts presenter asks of its screen: showing picked contacts and
 * persons, the permission prompt, the person list, filtering by a letter, the group in use, and
 * whether the activity is finishing.
 */
package com.galvonex.ui.view;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.domain.ContactItem;

import java.util.List;

/**
 * The phone-contacts picker as its presenter sees it.
 */
public interface MobileSelectorView {

    void showSelectedContacts(List<ContactPerson> list);

    void showSelectedPersons(List<ContactItem> list);

    void setPermissionVisible(boolean visible);

    boolean isActivityFinishing();

    void showPersons(List<ContactItem> list, boolean clearIfEmpty);

    void filterByLetter(String letter);

    void setGroup(Group group);
}
