package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sends a message to a group, or to a person (toUserId) whose chat the server finds or makes. A
 * file travels as base64.
 */
public class SendMsgRequest extends Request {

    public String msgId;
    public String groupId;
    public String toUserId;
    public String publicId;
    public int msgType;
    public String content;
    public String param;
    public int msgLen;
    public int important;
    public String replyMsgId;
    public String replySummary;
    public String fileName;
    public String file;

    @Override
    public String getPath() {
        return "/openaccess/chat/send";
    }
}
