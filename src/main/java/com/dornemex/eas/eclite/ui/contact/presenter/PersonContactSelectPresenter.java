/*
 * Declares what the picker screen calls on its presenter: attach the view, pass in the launching
 * intent, toggle people, confirm the pick, merge results from sub-pickers, and open the invite or
 * browse screens.
 */
package com.dornemex.eas.eclite.ui.contact.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.contact.view.PersonContactSelectView;

import java.util.List;

/**
 * The contact picker's logic: who is picked, and what the pick is for.
 */
public interface PersonContactSelectPresenter {

    void attachView(PersonContactSelectView view);

    void setFromQuitAdmin(boolean fromQuitAdmin);

    void setIntent(Intent intent);

    void start();

    /**
     * Toggles one person. When person is null, the person is looked up from contactId. type is
     * passed on unchanged to the view's selection callback.
     */
    void selectPerson(String contactId, ContactPerson person, int type, boolean isPerson, int position);

    /**
     * The picked people confirmed ("开始(n)").
     */
    void confirm(Activity activity, List<ContactPerson> picked);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void destory();

    void inviteByWechat(Group group, boolean isExtGroup);

    void inviteGroupByWechat(String groupId, String otherId);

    void inviteFromMobileContacts();

    void inviteByPhoneNumber();

    void openFileHelper(Activity activity);

    void openMobileContacts(Activity activity);

    void openOrganization(Activity activity);

    void openGroupList(Activity activity, boolean shareToOther);

    void openOutsideFriends(Activity activity);
}
