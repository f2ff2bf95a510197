package com.dornemex.eas.eclite.ui;

import android.os.Handler;
import android.os.Message;

/**
 * The chat's main-thread messages; 19 follows each send: the reply and important states end.
 */
class ChatHandler extends Handler {

    private final ChatActivity owner;

    ChatHandler(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 19) {
            owner.clearReplyState();
            owner.exitImportantMode();
        }
    }
}
