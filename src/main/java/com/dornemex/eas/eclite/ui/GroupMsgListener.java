/*
 * Passes a NEW_MESSAGES event to the chat screen's syncer, but only while the syncer is listening
 * and the event belongs to the open group.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.event.MsgEventCenter;
import com.dornemex.eas.eclite.event.MsgEventListener;
import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * New messages of the open group are shown.
 */
class GroupMsgListener implements MsgEventListener {

    private final ChatActivity.MessageSyncer syncer;

    GroupMsgListener(ChatActivity.MessageSyncer syncer) {
        this.syncer = syncer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMsgEvent(int event, String groupId, Object data) {
        // A null group id never matches, and other event kinds are ignored.
        if (event == MsgEventCenter.NEW_MESSAGES && syncer.isListening.get()
                && groupId != null && groupId.equals(syncer.owner().groupId)) {
            syncer.showMessages((List<MsgItem>) data);
        }
    }
}
