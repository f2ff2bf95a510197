package com.dornemex.eas.eclite.message;

/**
 * Removes a message from the group for everyone (a manager's or the sender's right).
 */
public class RemoveMsgRequest extends GroupRequest {

    public String msgId;

    @Override
    public String getPath() {
        return "/openaccess/chat/remove";
    }
}
