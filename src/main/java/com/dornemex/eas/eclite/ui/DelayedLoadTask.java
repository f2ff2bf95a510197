/*
 * When run, fetches the owner's group detail; on a good reply it saves the group to Cache and
 * passes it to the owner's updateGroup.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;

/**
 * Reloads the chat's group from the server once the screen is up.
 */
class DelayedLoadTask implements Runnable {

    private final ChatMsgTodoActivity owner;

    DelayedLoadTask(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Skips a finishing screen, a chat with no group id, and any chat with a non-empty
        // publicId. publicId must be non-null here, or this line throws.
        if (owner.isFinishing() || owner.groupId == null || owner.publicId.length() > 0) {
            return;
        }
        HttpClient.send(owner, new GroupDetailRequest(owner.groupId), new GroupDetailResponse(),
                new Listener<GroupDetailResponse>() {
                    @Override
                    public void onDataReceived(GroupDetailResponse resp) {
                        // A failed reply, or one without a group, changes nothing, so the screen
                        // keeps its current group.
                        if (resp.isOk() && resp.getGroup() != null) {
                            // The cache is written before the screen is updated.
                            Cache.saveGroup(resp.getGroup());
                            owner.updateGroup(resp.getGroup());
                        }
                    }
                });
    }
}
