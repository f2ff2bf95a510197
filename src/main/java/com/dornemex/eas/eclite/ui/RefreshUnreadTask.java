/*
 * Background work that sets the cached unread count of the chat's group to zero.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Leaving the chat: all its messages count as read.
 */
class RefreshUnreadTask extends NetworkTaskManager.Work<Object> {

    private final String groupId;

    RefreshUnreadTask(ChatActivity owner) {
        // The id is taken at construction, so a later change to the chat's groupId does not affect
        // this task.
        this.groupId = owner.groupId;
    }

    @Override
    public void run(Object input) {
        Group group = groupId == null ? null : Cache.loadGroup(groupId);
        // No save happens when the group is not cached or its count is already zero.
        if (group != null && group.unreadCount != 0) {
            group.unreadCount = 0;
            Cache.saveGroup(group);
        }
    }
}
