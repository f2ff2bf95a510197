/*
 * Network work that fetches group detail for the request it is given on the worker thread, saves
 * it to the cache, then hands it to the chat's onGroupUpdated on success; the group field carries
 * the result from run to onSuccess.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupDetailRequest;
import com.dornemex.eas.eclite.message.GroupDetailResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Loads the chat's group (members, flags) from the server into the cache and the screen.
 */
class RefreshGroupInfoTask extends NetworkTaskManager.Work<GroupDetailRequest> {

    final ChatActivity owner;
    Group group;

    RefreshGroupInfoTask(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run(GroupDetailRequest request) {
        GroupDetailResponse response = HttpClient.execute(request, new GroupDetailResponse());
        group = response.getGroup();
        if (group != null) {
            // The inputType of the cached group is copied onto the fetched one before saving, so
            // the saved copy keeps the locally chosen input type.
            Group old = Cache.loadGroup(group.groupId);
            if (old != null) {
                group.inputType = old.inputType;
            }
            Cache.saveGroup(group);
        }
    }

    @Override
    public void onSuccess(GroupDetailRequest request) {
        // Called even when the reply held no group, in which case null is passed.
        owner.onGroupUpdated(group);
    }
}
