package com.dornemex.eas.eclite.ui;

import com.melvenix.android.ui.adapter.ChatMessageAdapter;

/**
 * A replied-to message that is not loaded is fetched and jumped to.
 */
class MissedMessageListener implements ChatMessageAdapter.MissedMsgListener {

    private final ChatActivity owner;

    MissedMessageListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onMissed(String msgId) {
        owner.fetchMessage(msgId, true);
    }
}
