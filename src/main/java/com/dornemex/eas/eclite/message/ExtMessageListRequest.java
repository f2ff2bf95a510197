package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The unread messages of the user's outside groups (of the others when ext is false) sent since
 * lastUpdateTime ("" for all); the reply reads as a GroupMsgListResponse.
 */
public class ExtMessageListRequest extends Request {

    public String lastUpdateTime;
    public boolean ext = true;

    @Override
    public String getPath() {
        return "/openaccess/chat/extmessages";
    }
}
