/*
 * Work that deletes the message named by a remove event from the message cache on the worker
 * thread, then removes its row from the chat's adapter on success.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;
import com.melvenix.android.event.RemoveMsgEvent;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * A message removed elsewhere leaves the cache and the list.
 */
class RemoveMsgTask extends NetworkTaskManager.Work<Object> {

    private final ChatActivity owner;
    private final RemoveMsgEvent event;

    RemoveMsgTask(ChatActivity owner, RemoveMsgEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run(Object input) {
        // owner.groupId is read when the work runs, not when it was created.
        MsgCacheItem.delete(owner.groupId, event.getMsgId());
    }

    @Override
    public void onSuccess(Object input) {
        // The lookup's result, found or not, is passed to removeMsg as it is.
        MsgItem msg = owner.messageAdapter.findMsgById(event.getMsgId());
        owner.messageAdapter.removeMsg(msg);
    }
}
