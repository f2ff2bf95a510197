package com.dornemex.eas.eclite.ui;

/**
 * Tells when the server refused to remove a message for everyone.
 */
class RemoveMsgCallback extends DeleteMsgCallback {

    RemoveMsgCallback(ChatActivity owner) {
        super(owner);
    }
}
