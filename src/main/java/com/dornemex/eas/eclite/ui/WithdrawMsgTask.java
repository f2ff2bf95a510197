/*
 * Applies a withdrawal in two steps. run rewrites the cached copy of the withdrawn message with
 * the notice's content and new status and type codes. onSuccess then swaps that rewritten copy
 * into the chat's adapter. The withdrawn field carries the cached message from run to onSuccess,
 * so onSuccess depends on run having finished first.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.event.WithdrawMsgEvent;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * A withdrawal notice (its first param's value names the message) turns that message into the
 * notice in the cache and the list.
 */
class WithdrawMsgTask extends NetworkTaskManager.Work<Object> {

    private final ChatActivity owner;
    private final MsgItem notice;
    private MsgItem withdrawn;

    WithdrawMsgTask(ChatActivity owner, WithdrawMsgEvent event) {
        this.owner = owner;
        this.notice = event.getMsg();
    }

    @Override
    public void run(Object input) {
        withdrawn = MsgCacheItem.loadMsg(owner.groupId, notice.param.get(0).value);
        if (withdrawn != null) {
            withdrawn.status = 5;
            withdrawn.msgType = 9;
            withdrawn.content = notice.content;
            Cache.saveMsg(owner.groupId, withdrawn);
        }
    }

    @Override
    public void onSuccess(Object input) {
        MsgItem shown = owner.messageAdapter.findMsgById(notice.param.get(0).value);
        // If the cache held no copy, a shown message is removed instead of replaced; a message
        // that is not in the adapter is left alone.
        if (shown != null && withdrawn != null) {
            owner.messageAdapter.replaceMsg(shown, withdrawn);
        } else if (shown != null) {
            owner.messageAdapter.removeMsg(shown);
        }
    }
}
