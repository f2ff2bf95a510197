package com.melvenix.android.event;

/**
 * A message was removed for everyone.
 */
public class RemoveMsgEvent {

    private final String msgId;

    public RemoveMsgEvent(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }
}
