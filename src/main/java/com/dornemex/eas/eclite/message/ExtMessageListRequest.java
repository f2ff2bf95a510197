package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The messages of the user's outside groups sent after lastUpdateTime ("" for all); the reply
 * reads as a GroupMsgListResponse.
 */
public class ExtMessageListRequest extends Request {

    public String lastUpdateTime;

    @Override
    public String getPath() {
        return "/openaccess/chat/extmessages";
    }
}
