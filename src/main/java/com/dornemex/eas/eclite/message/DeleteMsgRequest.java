/*
 * Carries msgId and publicId alongside the inherited groupId. The setters only assign those public
 * fields.
 */
package com.dornemex.eas.eclite.message;

/**
 * Deletes a message from the user's own history.
 */
public class DeleteMsgRequest extends GroupRequest {

    public String msgId;
    public String publicId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public String getPath() {
        return "/openaccess/chat/delete";
    }
}
