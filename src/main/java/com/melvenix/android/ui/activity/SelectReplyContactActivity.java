/*
 * Loads the group from the local cache, or from the server when it is not cached, then lists its
 * members except the current user so one can be picked. Labels mirror people, with an optional
 * first row for mentioning everyone when canAtAll is set. A suggestion request, sent after the
 * first display, reorders people and rebuilds the labels. A tap closes the screen with the chosen
 * result.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.galvonex.im.chat.net.RecommendAtUser;
import com.galvonex.im.chat.net.XRecommendAtRequest;
import com.galvonex.network.NetManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Whom to mention in a group chat: "@ALL" for the group's manager, the members the server
 * suggests first, then the other members. Returns "at_all" or the picked person in
 * "reply_contact_result". From the chat settings ("intent_from_chatsetting_showgroupparticitpan")
 * it shows all the other members, without "@ALL".
 */
public class SelectReplyContactActivity extends SwipeBackActivity {

    /**
     * Members shown, without the current user; their order changes when suggestions arrive.
     */
    private final List<ContactPerson> people = new ArrayList<ContactPerson>();
    /**
     * Adapter rows, rebuilt from people by showPeople. The instance is never replaced, because the
     * adapter holds it.
     */
    private final List<String> labels = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /**
     * Set once in showMembers. It decides whether row 0 is the mention-all entry, which shifts
     * every member row down by one.
     */
    private boolean canAtAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_reply_contact);
        initActionBar(this);
        mTitleBar.setTopTitle(R.string.select_reply_contact_title);
        final String groupId = getIntent().getStringExtra("groupId");
        Group group = Cache.loadGroup(groupId);
        if (group != null) {
            showMembers(group, groupId);
            return;
        }
        // A group whose chat was never opened here: the chat's own request loads it first.
        HttpClient.send(this, new GroupDetailRequest(groupId), new GroupDetailResponse(), new Listener<GroupDetailResponse>() {
            @Override
            public void onDataReceived(GroupDetailResponse resp) {
                // On failure the error is shown as a toast, returned under "error" with
                // RESULT_CANCELED, and the screen closes.
                if (!resp.isOk()) {
                    ToastUtils.showToast(SelectReplyContactActivity.this, resp.error);
                    setResult(RESULT_CANCELED, new Intent().putExtra("error", resp.error));
                    finish();
                    return;
                }
                // Cached first, because showMembers reads the member list from the cache by
                // groupId rather than from the group object.
                Cache.saveGroup(resp.getGroup());
                showMembers(resp.getGroup(), groupId);
            }
        });
    }

    private void showMembers(Group group, String groupId) {
        // Only the group's manager gets the mention-all row, and never when the screen is opened
        // from the chat settings member list.
        canAtAll = group != null && group.isGroupManagerIsMe()
                && !getIntent().getBooleanExtra("intent_from_chatsetting_showgroupparticitpan", false);
        for (ContactPerson p : Cache.getGroupMembers(groupId)) {
            // The current user is matched by id, so they are dropped whichever object the cache
            // returns.
            if (!p.id.equals(CurrentUser.get().id)) {
                people.add(p);
            }
        }
        ListView list = (ListView) findViewById(R.id.reply_contact_list);
        adapter = new ArrayAdapter<String>(this, R.layout.item_dialog_list, labels);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        // The first display uses the cache's order; the suggestion reply may reorder it later.
        showPeople();
        // If the suggestion request fails, the list keeps the cache's order.
        NetManager.getInstance().send(new XRecommendAtRequest(new Response.Listener<List<RecommendAtUser>>() {
            @Override
            public void onSuccess(List<RecommendAtUser> result) {
                suggest(result);
            }

            @Override
            public void onFail(NetworkException exception) {
            }
        }).setData(groupId));
    }

    /**
     * The suggested members move to the top, in the server's order.
     */
    void suggest(List<RecommendAtUser> users) {
        // Walks the suggestions from last to first, moving each match to the front, so the first
        // suggestion ends on top. Example: suggestions [B, C] over [A, B, C] give [C, A, B] after
        // C, then [B, C, A]. A null list only redraws.
        for (int i = users == null ? -1 : users.size() - 1; i >= 0; i--) {
            // Iterates over a copy because people is modified inside the loop.
            for (ContactPerson p : new ArrayList<ContactPerson>(people)) {
                if (p.id.equals(users.get(i).id)) {
                    people.remove(p);
                    people.add(0, p);
                }
            }
        }
        showPeople();
    }

    private void showPeople() {
        labels.clear();
        // The mention-all label must be first so that pick can treat position 0 as that entry.
        if (canAtAll) {
            labels.add(getString(R.string.select_reply_contact_all));
        }
        for (ContactPerson p : people) {
            labels.add(p.name);
        }
        adapter.notifyDataSetChanged();
    }

    void pick(int position) {
        Intent result = new Intent();
        if (canAtAll && position == 0) {
            result.putExtra("at_all", true);
        } else {
            ArrayList<ContactPerson> picked = new ArrayList<ContactPerson>();
            // Example: with the mention-all row, row 3 maps to people index 2; without it, row 3
            // is index 3.
            picked.add(people.get(position - (canAtAll ? 1 : 0)));
            result.putExtra("reply_contact_result", picked);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
