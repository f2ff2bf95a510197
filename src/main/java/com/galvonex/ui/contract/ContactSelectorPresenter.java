/*
 * Declares the picker's operations: attach a MobileSelectorView, load and search contacts, test
 * whether an item or person is in a selected list, turn a ContactItem into a ContactPerson, invite
 * over WeChat, set the target group and confirm the picked people.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.view.MobileSelectorView;
import com.melvenix.android.domain.ContactItem;

import java.util.List;

/**
 * Loads, searches and invites the phone's contacts for MobileContactSelectorActivity.
 */
public interface ContactSelectorPresenter {

    void attachView(MobileSelectorView view);

    void loadContacts();

    void search(String keyword);

    boolean isItemSelected(ContactItem item, List<ContactItem> selected);

    ContactPerson toContactPerson(ContactItem item);

    boolean isContactSelected(ContactPerson person, List<ContactPerson> selected);

    void inviteByWechat(Group group);

    void setGroup(Group group);

    void confirmSelected(List<ContactPerson> selected);
}
