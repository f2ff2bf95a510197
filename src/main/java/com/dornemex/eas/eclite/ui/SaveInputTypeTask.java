/*
 * Background work that writes the chat's input type into its cached group, where
 * RefreshGroupInfoTask later copies it onto freshly fetched groups.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.network.NetworkTaskManager;

/**
 * Keeps the chat's input type (text or voice) with its cached group.
 */
class SaveInputTypeTask extends NetworkTaskManager.Work<Object> {

    private final String groupId;
    private final int inputType;

    /**
     * Both values are copied at construction, so the type saved is the one current when the task
     * was made.
     */
    SaveInputTypeTask(ChatActivity owner) {
        this.groupId = owner.groupId;
        this.inputType = owner.inputType;
    }

    @Override
    public void run(Object input) {
        Group group = groupId == null ? null : Cache.loadGroup(groupId);
        // With a null id or an uncached group nothing is saved.
        if (group != null) {
            group.inputType = inputType;
            Cache.saveGroup(group);
        }
    }
}
