/*
 * An immutable event that carries the sent message item to whatever listens for sends.
 */
package com.galvonex.im.chat.event;

import com.dornemex.eas.eclite.model.SendMessageItem;

/**
 * A message was sent.
 */
public class SendMsgEvent {

    private final SendMessageItem message;

    public SendMsgEvent(SendMessageItem message) {
        this.message = message;
    }

    public SendMessageItem getMessage() {
        return message;
    }
}
