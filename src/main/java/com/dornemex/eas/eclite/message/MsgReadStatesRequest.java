package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The user's messages (of outside groups when ext) that others read after lastUpdateTime, each
 * with how many members have not read it; the reply reads as a GroupMsgListResponse.
 */
public class MsgReadStatesRequest extends Request {

    public String lastUpdateTime;
    public boolean ext;

    @Override
    public String getPath() {
        return "/openaccess/chat/readstates";
    }
}
