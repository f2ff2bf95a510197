/*
 * Backs the phone-contact picker. It reads the device contacts and the chat group passed in the
 * Activity's Intent, and hands both to the attached MobileSelectorView. Picks are matched by id,
 * and the chosen names and numbers go to the server as an invite. attachView must run before
 * loadContacts, search or an invite reply, as each calls the view without a null check. The invite
 * names the group given through setGroup, and a successful invite is announced by broadcast.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.message.api.InvitePhoneRequest;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.contact.presenter.LocalContactPresenter;
import com.galvonex.ui.contract.ContactSelectorPresenter;
import com.galvonex.ui.view.MobileSelectorView;
import com.melvenix.android.domain.ContactItem;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The phone's contacts for the picker; the group (a chat's "chatsetting_group") is where the
 * picked numbers are invited to.
 */
public class ContactSelectorPresenterImpl implements ContactSelectorPresenter {

    private final Activity activity;
    private MobileSelectorView view;
    private Group group;

    public ContactSelectorPresenterImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void attachView(MobileSelectorView view) {
        this.view = view;
    }

    @Override
    public void loadContacts() {
        // The chat group comes from the launching Intent's "chatsetting_group" extra and goes to
        // the view; this.group is set only through setGroup.
        Group chat = (Group) activity.getIntent().getSerializableExtra("chatsetting_group");
        if (chat != null) {
            view.setGroup(chat);
        }
        List<ContactItem> list = LocalContactPresenter.readContacts(activity);
        // A null result shows the permission view; any list, even an empty one, hides it.
        view.setPermissionVisible(list == null);
        view.showPersons(list, true);
    }

    @Override
    public void search(String keyword) {
        // Searching only passes the keyword to the view's filterByLetter; contacts are not read
        // again.
        view.filterByLetter(keyword);
    }

    @Override
    public boolean isItemSelected(ContactItem item, List<ContactItem> selected) {
        // Items match by id rather than by object, so a rebuilt item for the same contact still
        // counts as selected; an empty list gives false.
        for (ContactItem c : selected) {
            if (c.getId().equals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ContactPerson toContactPerson(ContactItem item) {
        // Only id, name and default phone are copied; the other ContactPerson fields keep their
        // defaults.
        ContactPerson person = new ContactPerson();
        person.id = item.getId();
        person.name = item.getName();
        person.defaultPhone = item.getPhone();
        return person;
    }

    @Override
    public boolean isContactSelected(ContactPerson person, List<ContactPerson> selected) {
        for (ContactPerson p : selected) {
            // Same id rule as isItemSelected, applied to ContactPersons such as those built by
            // toContactPerson.
            if (p.id.equals(person.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void inviteByWechat(Group group) {
        // Opens the invite screen by class name, passing the WeChat channel and the current user's
        // admin flag.
        activity.startActivity(new Intent().setClassName(activity,
                "com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity").putExtra("channel", "wechat")
                .putExtra("IsAdmin", CurrentUser.get().isAdmin()));
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    /** Texts the picked numbers an invite; the picker closes on the invite broadcast. */
    @Override
    public void confirmSelected(List<ContactPerson> selected) {
        // Each pick becomes one object, e.g. Ann with 123 gives [{"name":"Ann","phone":"123"}].
        JSONArray phones = new JSONArray();
        try {
            for (ContactPerson p : selected) {
                phones.put(new JSONObject().put("name", p.name).put("phone", p.defaultPhone));
            }
        } catch (JSONException e) {
            return;
        }
        InvitePhoneRequest request = new InvitePhoneRequest();
        request.phones = phones.toString();
        // Without a group set, the request goes out with a null groupId.
        request.groupId = group == null ? null : group.groupId;
        HttpClient.send(activity, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                // A toast shows on both outcomes: "invite sent" on success, the server's error
                // text otherwise.
                ToastUtils.showToast(activity, resp.isOk() ? "邀请已发送" : resp.error);
                // The broadcast goes out only on success, and only while the view's activity is
                // not finishing.
                if (resp.isOk() && !view.isActivityFinishing()) {
                    activity.sendBroadcast(new Intent("com.galvonex.share.invitejoingroup"));
                }
            }
        });
    }
}
