/*
 * Network work that requests the detail of the group id it is given, caches any group returned,
 * and passes the result, which may be null, to the chat's onGroupUpdated.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Reloads the members of the group with the given id after they changed.
 */
class RefreshGroupMembersTask extends NetworkTaskManager.Work<String> {

    private final ChatActivity owner;
    private Group group;

    RefreshGroupMembersTask(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run(String groupId) {
        // The server's group is saved as returned, with no fields taken from a cached copy.
        group = HttpClient.execute(new GroupDetailRequest(groupId), new GroupDetailResponse()).getGroup();
        if (group != null) {
            Cache.saveGroup(group);
        }
    }

    @Override
    public void onSuccess(String groupId) {
        owner.onGroupUpdated(group);
    }
}
