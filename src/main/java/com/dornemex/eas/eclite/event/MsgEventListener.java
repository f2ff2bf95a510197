package com.dornemex.eas.eclite.event;

/**
 * Hears what happens to a chat's messages: MsgEventCenter's SENT, NEW_MESSAGES and REFRESH.
 */
public interface MsgEventListener {

    void onMsgEvent(int event, String groupId, Object data);
}
