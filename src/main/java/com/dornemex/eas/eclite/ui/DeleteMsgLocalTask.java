/*
 * Background work that removes one message from the local message cache, using the chat's group id
 * and the message's own id.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Deletes a message from the cache.
 */
class DeleteMsgLocalTask extends NetworkTaskManager.Work<Object> {

    private final String groupId;
    private final MsgItem msg;

    DeleteMsgLocalTask(ChatActivity owner, MsgItem msg) {
        // The group id is copied when the task is built, so the delete targets the chat that was
        // open then, even if the screen's field changes before run.
        this.groupId = owner.groupId;
        this.msg = msg;
    }

    @Override
    public void run(Object input) {
        MsgCacheItem.delete(groupId, msg.msgId);
    }
}
