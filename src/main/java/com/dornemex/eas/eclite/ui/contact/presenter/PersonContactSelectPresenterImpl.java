/*
 * Keeps the current pick as two parallel lists, people and their ids, and reports every change to
 * the view as copies. Sub-screens are started for a result, and their picks are merged in
 * onActivityResult; ReplyContactCache carries people to and from the org chart. confirm reads the
 * launching intent to decide whether to forward, return the people, open a one-to-one chat or
 * create a group over the network.
 */
package com.dornemex.eas.eclite.ui.contact.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.contact.model.PersonContactResultInfo;
import com.galvonex.im.forward.ForwardHelper;
import com.dornemex.eas.eclite.ui.contact.util.ContactFilter;
import com.dornemex.eas.eclite.ui.contact.view.PersonContactSelectView;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ReplyContactCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps who is picked. On confirm: hands the people back when the caller asked for them, opens
 * the one-to-one chat for one person, or creates a group chat with several.
 */
public class PersonContactSelectPresenterImpl implements PersonContactSelectPresenter {

    private final Context context;
    private PersonContactSelectView view;
    private Intent intent;
    /**
     * picked and pickedIds stay index-aligned, because every add and every remove touches both
     * lists.
     */
    private final List<ContactPerson> picked = new ArrayList<ContactPerson>();
    private final List<String> pickedIds = new ArrayList<String>();

    public PersonContactSelectPresenterImpl(Context context, String currentUserTag) {
        this.context = context;
    }

    public static boolean isFiltered(ContactPerson person) {
        return ContactFilter.isFiltered(person);
    }

    @Override
    public void attachView(PersonContactSelectView view) {
        this.view = view;
    }

    @Override
    public void setFromQuitAdmin(boolean fromQuitAdmin) {
    }

    @Override
    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void start() {
        view.showFileHelper(false);
    }

    @Override
    public void selectPerson(String contactId, ContactPerson person, int type, boolean isPerson, int position) {
        // Falls back to the cache lookup by contactId. If neither source gives a person, the click
        // is ignored.
        ContactPerson p = person != null ? person : Cache.getPersonDetail(contactId);
        if (p == null) {
            return;
        }
        // The toggle relies on ContactPerson equality: a person already picked is removed together
        // with their id, and anyone else is appended with theirs.
        if (picked.remove(p)) {
            pickedIds.remove(p.id);
        } else {
            picked.add(p);
            pickedIds.add(p.id);
        }
        view.onSelectionChanged(new ArrayList<ContactPerson>(picked), new ArrayList<String>(pickedIds), type);
    }

    @Override
    public void confirm(final Activity activity, List<ContactPerson> people) {
        // An empty pick does nothing, and the activity stays open.
        if (people.isEmpty()) {
            return;
        }
        PersonContactResultInfo wanted = intent == null ? null
                : (PersonContactResultInfo) intent.getSerializableExtra("personcontactselect_needresult_type");
        // Forwarding needs both the result info asking for the business back and the
        // is_from_forward extra.
        if (wanted != null && wanted.isNeedOperateBusinessBack() && intent.getBooleanExtra("is_from_forward", false)) {
            // Forwarding to a new chat: sent to the picked people once confirmed.
            ForwardHelper.showForwardDialog(activity, people, intent, 0);
        } else if (wanted != null && wanted.isNeedSelectPersonId() || intent != null && !intent.getBooleanExtra(
                "is_from_create_groupchat", false)) {
            // This branch also covers any intent that lacks is_from_create_groupchat. So the chat
            // and group branches below run only with no intent, or with that flag true and the
            // people not requested.
            ReplyContactCache.getInstance().setPersons(new ArrayList<ContactPerson>(people));
            activity.setResult(Activity.RESULT_OK,
                    new Intent().putExtra("personcontactselect_result", new ArrayList<ContactPerson>(people)));
            activity.finish();
        } else if (people.size() == 1) {
            // Exactly one person opens the chat with them, by id and name, and the picker closes.
            Intent chat = new Intent(activity, ChatActivity.class);
            chat.putExtra("userId", people.get(0).id);
            chat.putExtra("title", people.get(0).name);
            activity.startActivity(chat);
            activity.finish();
        } else {
            CreateGroupRequest request = new CreateGroupRequest();
            // With several people, their ids are joined with commas (ids a, b and c give "a,b,c")
            // and the server creates the group.
            List<String> ids = new ArrayList<String>();
            for (ContactPerson p : people) {
                ids.add(p.id);
            }
            request.memberIds = android.text.TextUtils.join(",", ids);
            HttpClient.send(activity, request, new GroupDetailResponse(), new Listener<GroupDetailResponse>() {
                @Override
                public void onDataReceived(GroupDetailResponse resp) {
                    // The group is cached before the view hears of it. view is checked because
                    // destory may have cleared it while the request was out.
                    if (resp.isOk() && resp.getGroup() != null) {
                        Cache.saveGroup(resp.getGroup());
                        if (view != null) {
                            view.onGroupReady(resp.getGroup(), false);
                        }
                    } else if (view != null) {
                        view.showToast(resp.error);
                    }
                }
            });
        }
    }

    /**
     * People picked on the org chart, in the directory, among outside friends or in a group join
     * the pick.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Takes select_cloudhub_contact_result if present, else the participants of
        // group_selected_choosed, else ReplyContactCache, which openOrganization filled with the
        // current pick.
        List<ContactPerson> fromOrg = data != null && data.hasExtra("select_cloudhub_contact_result")
                ? (List<ContactPerson>) data.getSerializableExtra("select_cloudhub_contact_result")
                : data != null && data.hasExtra("group_selected_choosed")
                ? ((Group) data.getSerializableExtra("group_selected_choosed")).paticipant
                : (List<ContactPerson>) ReplyContactCache.getInstance().getPersons();
        // Only a RESULT_OK merges. People already picked are skipped, so no duplicates arise, and
        // the cache is then cleared.
        if (resultCode == Activity.RESULT_OK && fromOrg != null) {
            for (ContactPerson p : fromOrg) {
                if (!picked.contains(p)) {
                    picked.add(p);
                    pickedIds.add(p.id);
                }
            }
            ReplyContactCache.getInstance().clear();
            view.onSelectionChanged(new ArrayList<ContactPerson>(picked), new ArrayList<String>(pickedIds), 1);
            // With intent_is_confirm_to_end, the merged pick is confirmed at once, as if the
            // button had been pressed.
            if (data != null && data.getBooleanExtra("intent_is_confirm_to_end", false)) {
                confirm(activity, new ArrayList<ContactPerson>(picked));
            }
        }
    }

    @Override
    public void destory() {
        view = null;
    }

    @Override
    public void inviteByWechat(Group group, boolean isExtGroup) {
        invite("wechat");
    }

    @Override
    public void inviteGroupByWechat(String groupId, String otherId) {
        invite("wechat");
    }

    @Override
    public void inviteFromMobileContacts() {
        // The intent is read without a null check, so setIntent must have run first. The
        // chatsetting_group extra is passed through as it is.
        context.startActivity(new Intent().setClassName(context, "com.galvonex.ui.activity.MobileContactSelectorActivity")
                .putExtra("chatsetting_group", intent.getSerializableExtra("chatsetting_group")));
    }

    @Override
    public void inviteByPhoneNumber() {
        invite("phone");
    }

    /**
     * The invite hub opens on the channel picked.
     */
    private void invite(String channel) {
        // The invite hub is started by class name, with the channel ("wechat" or "phone" here) and
        // whether the current user is an admin.
        Intent hub = new Intent().setClassName(context, "com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity");
        hub.putExtra("channel", channel);
        hub.putExtra("IsAdmin", CurrentUser.get().isAdmin());
        context.startActivity(hub);
    }

    @Override
    public void openFileHelper(Activity activity) {
    }

    @Override
    public void openMobileContacts(Activity activity) {
        activity.startActivityForResult(new Intent().setClassName(activity,
                "com.dornemex.eas.eclite.ui.contact.LocalMobileContactActivty"), 3);
    }

    @Override
    public void openOrganization(Activity activity) {
        // The current pick is placed in ReplyContactCache before the org chart opens with request
        // code 1.
        ReplyContactCache.getInstance().setPersons(new ArrayList<ContactPerson>(picked));
        Intent org = new Intent(activity, NavOrgActivity.class);
        org.putExtra("intent_is_from_person_select", true);
        activity.startActivityForResult(org, 1);
    }

    @Override
    public void openGroupList(Activity activity, boolean shareToOther) {
        // Sharing, the message goes to the group picked; else the group's members join the pick.
        activity.startActivityForResult(new Intent(activity.getIntent()).setClass(activity, GroupSelectListActivity.class)
                .putExtra("forward_msg", shareToOther), 4);
    }

    @Override
    public void openOutsideFriends(Activity activity) {
        // Each sub-screen gets its own request code (1 to 4), but onActivityResult ignores
        // requestCode and reads the result's extras instead.
        activity.startActivityForResult(new Intent().setClassName(activity,
                "com.dornemex.eas.eclite.ui.contact.CloudHubContactActivity"), 2);
    }
}
