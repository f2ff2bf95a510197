package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * A public account chat's new messages, with its unread count and when they were fetched.
 */
public class MessageSyncResult extends MessageBatch {

    private final int unreadCount;
    private final String updateTime;

    public MessageSyncResult(String groupId, boolean success, List<MsgItem> list, int unreadCount, String updateTime) {
        super(groupId, success, list);
        this.unreadCount = unreadCount;
        this.updateTime = updateTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
