/*
 * Background work that sets the cached unread count of the chat's group to zero, reading the group
 * id once through the syncer at construction.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Opening the chat reads its unread messages.
 */
class SyncUnreadTask extends NetworkTaskManager.Work<Object> {

    private final String groupId;

    SyncUnreadTask(ChatActivity.MessageSyncer syncer) {
        this.groupId = syncer.owner().groupId;
    }

    @Override
    public void run(Object input) {
        Group group = groupId == null ? null : Cache.loadGroup(groupId);
        // No save happens for a null id, an uncached group or a count that is already zero.
        if (group != null && group.unreadCount != 0) {
            group.unreadCount = 0;
            Cache.saveGroup(group);
        }
    }
}
