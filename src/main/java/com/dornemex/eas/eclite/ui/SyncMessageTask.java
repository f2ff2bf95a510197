/*
 * Network work in two phases: run, on the worker thread, fetches the group when needed and then up
 * to 50 messages newer than a starting message; onSuccess applies both to the chat. The chat's
 * ids, whether it has a group and its last shown message are captured at construction, so run
 * reads only msgFetcher and lastUpdateTime from the chat itself. The group and fresh fields carry
 * the results between the phases, and a null fresh means no list came back.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.network.NetworkTaskManager;

import java.util.List;

/**
 * On resume: loads the group when the screen has none (from the server, by groupId or by the
 * other person's userId) and fetches the messages newer than the last one shown (or cached); a
 * failed fetch is told to the screen.
 */
class SyncMessageTask extends NetworkTaskManager.Work<Object> {

    private final ChatActivity owner;
    private final String groupId;
    private final String userId;
    private final boolean needGroup;
    private Group group;
    private List<MsgItem> fresh;
    private final MsgItem lastShown;

    SyncMessageTask(ChatActivity owner) {
        this.owner = owner;
        this.groupId = owner.groupId;
        this.userId = owner.userId;
        // The group is fetched only when the chat had none at construction.
        this.needGroup = owner.group == null;
        this.lastShown = owner.messageAdapter.getLastMsg();
    }

    @Override
    public void run(Object input) {
        String id = groupId;
        // With both ids blank no group request is sent and, since id stays blank, no messages are
        // fetched either, leaving fresh null.
        if (needGroup && (!StringUtils.isBlank(id) || !StringUtils.isBlank(userId))) {
            // A non-blank groupId wins: the request carries it and a null userId; otherwise it
            // carries a null id and the userId.
            GroupDetailRequest request = new GroupDetailRequest(StringUtils.isBlank(id) ? null : id);
            request.userId = StringUtils.isBlank(id) ? userId : null;
            group = HttpClient.execute(request, new GroupDetailResponse()).getGroup();
            if (group != null) {
                Cache.saveGroup(group);
                // id takes the fetched group's id, so a chat opened by userId fetches the messages
                // of the group found.
                id = group.groupId;
            }
        }
        if (!StringUtils.isBlank(id)) {
            // after the last one shown when it is delivered: those kept while the screen was behind
            // another come too
            MsgItem last = lastShown != null && lastShown.status == 1 ? lastShown
                    : MsgCacheItem.queryLastestMsgItemByGroupIdWhichNotSendingOrFail(id);
            // The start point is last's msgId, or null when there is neither a delivered shown
            // message nor a cached one.
            fresh = owner.msgFetcher.fetch(id, null, last == null ? null : last.msgId, "new", 50,
                    owner.lastUpdateTime, group, "front", null, null);
        }
    }

    @Override
    public void onSuccess(Object input) {
        // A chat that is closing by the time the reply arrives gets neither the group, the
        // messages nor the dialog handling.
        if (owner.isFinishing()) {
            return;
        }
        if (group != null) {
            // The chat adopts the fetched group's id and makes it current before onGroupUpdated
            // runs.
            owner.groupId = group.groupId;
            com.dornemex.eas.eclite.event.MsgEventCenter.setCurrentGroupId(group.groupId);
            owner.onGroupUpdated(group);
        }
        // An empty list means nothing new and posts nothing; a null list means the fetch was
        // skipped or returned null, and a FetchMsgFailedEvent is posted.
        if (fresh != null && !fresh.isEmpty()) {
            owner.messageSyncer.showMessages(fresh);
        } else if (fresh == null) {
            com.melvenix.android.util.BusHelper.post(new com.melvenix.android.event.FetchMsgFailedEvent());
        }
        // The dialog is dismissed on success and on failure alike, and the field is cleared so a
        // later pass does not dismiss it again.
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
    }

    @Override
    public void onFail(Object input, Exception e) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }
    }
}
