package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * Adds the messages the list does not show yet, in their order, and updates the others.
 */
class ShowMessagesRunnable implements Runnable {

    private final ChatActivity.MessageSyncer syncer;
    private final List<MsgItem> list;

    ShowMessagesRunnable(ChatActivity.MessageSyncer syncer, List<MsgItem> list) {
        this.syncer = syncer;
        this.list = list;
    }

    @Override
    public void run() {
        syncer.owner().messageAdapter.mergeMsgs(list);
    }
}
