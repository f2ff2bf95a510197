package com.dornemex.eas.eclite.message;

/**
 * A page of a group's messages: "new" ones after msgId (without it, those sent since
 * lastUpdateTime, or the newest), or "old" ones before it.
 */
public class GroupMsgListRequest extends GroupRequest {

    public String msgId;
    public String direction;
    public String lastUpdateTime;
    public int count;

    @Override
    public String getPath() {
        return "/openaccess/chat/messages";
    }
}
