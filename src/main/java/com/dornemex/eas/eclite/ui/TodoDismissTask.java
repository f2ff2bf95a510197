/*
 * Deletes one dismissed to-do from the owning chat's stored messages, keyed by the activity's
 * groupId and the item's msgId; the task returns null, so callers get no result value from it.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.network.ApiRequest;

/**
 * A dismissed to-do leaves the chat's stored messages.
 */
class TodoDismissTask extends ApiRequest.Task<Object> {

    private final ChatMsgTodoActivity owner;
    private final MsgItem item;

    TodoDismissTask(ChatMsgTodoActivity owner, MsgItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public Object doAsyncRequest(Object... params) {
        MsgCacheItem.delete(owner.groupId, item.msgId);
        return null;
    }
}
