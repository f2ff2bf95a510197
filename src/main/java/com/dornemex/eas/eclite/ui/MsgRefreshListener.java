/*
 * Message-event listener that acts only on REFRESH events naming the group the chat currently
 * shows, and queues a SyncMessageTask for them on the network task manager.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.event.MsgEventListener;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * A refresh asked for the open group fetches its new messages.
 */
class MsgRefreshListener implements MsgEventListener {

    private final ChatActivity.MessageSyncer syncer;

    MsgRefreshListener(ChatActivity.MessageSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    public void onMsgEvent(int event, String groupId, Object data) {
        // The chat is read through the syncer on each event, so the id compared is the chat's
        // groupId at that moment; a null event id never matches.
        ChatActivity owner = syncer.owner();
        if (event == MsgEventCenter.REFRESH && groupId != null && groupId.equals(owner.groupId)) {
            NetworkTaskManager.runTask(null, new SyncMessageTask(owner));
        }
    }
}
