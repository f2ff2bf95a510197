/*
 * Background work that jumps to a given message. run makes sure the message is cached, asking the
 * screen to page history from the server if it is not, and builds a page starting shortly before
 * it. onSuccess then hands that page to the adapter and scrolls to the message, and both outcomes
 * dismiss the shared loading dialog.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.network.NetworkTaskManager;
import com.melvenix.android.util.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Jumps to a message: pages back through the server until it is cached, then shows the
 * messages from it onwards with it on top.
 */
class FetchMessageTask extends NetworkTaskManager.Work<Object> {

    private final ChatActivity owner;
    private final String msgId;
    /**
     * Stays null unless run finds the target; onSuccess treats null as failure.
     */
    private List<MsgItem> page;

    FetchMessageTask(ChatActivity owner, String msgId) {
        this.owner = owner;
        this.msgId = msgId;
    }

    @Override
    public void run(Object input) {
        String groupId = owner.groupId;
        // The server is asked only on a cache miss. It pages "old" from the earliest cached
        // message, or "new" with null anchors when nothing is cached for the group.
        if (MsgCacheItem.loadMsg(groupId, msgId) == null) {
            MsgItem earliest = MsgCacheItem.queryEarlyestMsgItemByGroupId(groupId);
            owner.fetchHistory(msgId, earliest == null ? null : earliest.fromUserId,
                    earliest == null ? null : earliest.msgId, earliest == null ? "new" : "old");
        }
        MsgItem target = MsgCacheItem.loadMsg(groupId, msgId);
        if (target != null) {
            // The page starts with what loadBefore returns for a count of 5 before the target's
            // send time, as context above it.
            page = new ArrayList<MsgItem>(MsgCacheItem.loadBefore(groupId, target.sendTime, 5));
            List<MsgItem> all = MsgCacheItem.loadLatest(groupId, Integer.MAX_VALUE);
            // Every cached message not earlier than the target is appended, the target included,
            // so the list runs from the context through to the newest.
            for (MsgItem m : all) {
                if (m.sendTime.compareTo(target.sendTime) >= 0) {
                    page.add(m);
                }
            }
        }
    }

    @Override
    public void onSuccess(Object input) {
        LoadingDialogHelper.getInstance().dismiss();
        if (page == null) {
            owner.showToast("获取消息失败");
            return;
        }
        owner.messageAdapter.setMessages(page, false, 0);
        // The adapter index is shifted by the list's header count so that setSelection lands on
        // the target's row.
        int index = owner.messageAdapter.indexOf(msgId);
        owner.scrollTargetIndex = index;
        owner.messageListView.setSelection(index + owner.messageListView.getHeaderViewsCount());
    }

    @Override
    public void onFail(Object input, Exception e) {
        LoadingDialogHelper.getInstance().dismiss();
        owner.showToast("获取消息失败");
    }
}
