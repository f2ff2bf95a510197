/*
 * Acts on the results of the chat settings. People picked in a contact selector are either added
 * to a group chat or sent to the server, together with the chat partner, as a new group. A cached
 * message can also be forwarded to another chat. A view is attached for each role and both are
 * cleared by detach, and replies reach only a view that is still attached. A successful group
 * reply is cached and, for additions, also posted as a GroupChangeEvent.
 */
package com.galvonex.ui.helper;

import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.entity.OutgoingMsg;
import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.message.AddGroupMemberRequest;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.galvonex.ui.contract.ForwardView;
import com.galvonex.ui.view.ChatSettingView;
import com.melvenix.android.event.GroupChangeEvent;
import com.melvenix.android.util.BusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * What the chat settings do with picked people (add them to the group, or make a group of a
 * one-to-one chat) and forwarding a message to a picked chat.
 */
public class ChatSettingHelper {

    private ChatSettingView settingView;
    private ForwardView forwardView;

    public void attach(ChatSettingView view) {
        settingView = view;
    }

    public void attach(ForwardView view) {
        forwardView = view;
    }

    /**
     * Clears both views whatever the request id, so a reply that arrives later reaches no screen.
     */
    public void detach(int requestId) {
        settingView = null;
        forwardView = null;
    }

    /**
     * Picked people ("personcontactselect_result"): added to a group chat (request 2), or with
     * the other person of a one-to-one chat they make a new group.
     */
    @SuppressWarnings("unchecked")
    public void handleSelectResult(Intent data, Group group, int requestCode, String userId, boolean isExt) {
        // A null Intent gives no list, so the method returns below without sending anything.
        List<ContactPerson> picked = data == null ? null
                : (List<ContactPerson>) data.getSerializableExtra("personcontactselect_result");
        if (picked == null || picked.isEmpty() || group == null) {
            return;
        }
        final List<String> ids = new ArrayList<String>();
        for (ContactPerson p : picked) {
            ids.add(p.id);
        }
        // Only groupType 2 takes the add-members path; every other type creates a new group.
        final boolean addToGroup = group.groupType == 2;
        com.dornemex.eas.eclite.support.net.Request request;
        if (addToGroup) {
            AddGroupMemberRequest add = new AddGroupMemberRequest();
            add.setGroupId(group.groupId);
            // Ids go out as one comma-separated string, e.g. picks a and b give "a,b".
            add.memberIds = android.text.TextUtils.join(",", ids);
            request = add;
        } else {
            CreateGroupRequest create = new CreateGroupRequest();
            // The chat partner goes first unless empty or already picked, e.g. partner u with
            // picks a,b gives "u,a,b", while picks u,a stay "u,a".
            if (userId != null && userId.length() > 0 && !ids.contains(userId)) {
                ids.add(0, userId);
            }
            create.memberIds = android.text.TextUtils.join(",", ids);
            request = create;
        }
        HttpClient.send(request, new GroupDetailResponse(), new Listener<GroupDetailResponse>() {
            @Override
            public void onDataReceived(GroupDetailResponse resp) {
                // With the screen detached the reply is dropped: nothing is cached or posted.
                if (settingView == null) {
                    return;
                }
                // A failure, or a success without a group, only shows the server's error text.
                if (!resp.isOk() || resp.getGroup() == null) {
                    settingView.showToast(resp.error);
                    return;
                }
                Group updated = resp.getGroup();
                // The updated group is cached on both paths before the screen is told.
                Cache.saveGroup(updated);
                if (addToGroup) {
                    BusHelper.post(new GroupChangeEvent(updated.groupId));
                    settingView.onGroupUpdated(updated, true);
                    // Here ids holds only the picked people, since the partner is added only on
                    // the create path.
                    settingView.onMembersAdded(ids.toArray(new String[ids.size()]));
                } else {
                    settingView.startChatWithGroup(updated);
                }
            }
        });
    }

    /**
     * Sends a copy of the message (by its id) to the picked chat.
     */
    public void forward(Intent intent, Group selGroup, int destType, String msgId, boolean isForward) {
        MsgItem msg = null;
        // Every cached group is searched for the message id; once a match is found the ternary
        // keeps it and loadMsg is no longer called, though the loop runs to the end.
        for (Group g : Cache.loadGroups()) {
            msg = msg == null ? MsgCacheItem.loadMsg(g.groupId, msgId) : msg;
        }
        // A message found in no group and a missing target chat both end with the "message not
        // found" toast.
        if (msg == null || selGroup == null) {
            if (forwardView != null) {
                forwardView.showToast("消息不存在");
            }
            return;
        }
        // Only the message type and content are copied into a new outgoing message for the target
        // group.
        OutgoingMsg out = new OutgoingMsg();
        out.groupId = selGroup.groupId;
        out.msgType = msg.msgType;
        out.content = msg.content;
        MsgEventCenter.send(out);
        if (forwardView != null) {
            forwardView.showToast("已转发");
        }
    }
}
