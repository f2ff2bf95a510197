/*
 * Adds the pending message to the chat's list unless a message with the same id is already there.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.MsgItem;

/**
 * Shows an image being sent before its upload starts.
 */
class AddSendingMsgRunnable implements Runnable {

    private final ChatActivity owner;
    private final MsgItem msg;

    AddSendingMsgRunnable(ChatActivity owner, MsgItem msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        // The id check keeps a repeated run from showing the same message twice.
        if (owner.messageAdapter.findMsgById(msg.msgId) == null) {
            owner.messageAdapter.addMsg(msg);
        }
    }
}
