package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.MsgItem;

/**
 * Deletes a message removed for everyone from the cache.
 */
class RemoveMsgLocalTask extends DeleteMsgLocalTask {

    RemoveMsgLocalTask(ChatActivity owner, MsgItem msg) {
        super(owner, msg);
    }
}
