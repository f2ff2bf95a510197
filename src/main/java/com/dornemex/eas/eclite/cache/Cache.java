package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;

import java.util.HashMap;
import java.util.Map;

/**
 * The chats kept on this device (the chat screens fill it).
 */
public class Cache {

    static final Map<String, Group> GROUPS = new HashMap<String, Group>();

    /** Null when the group is not kept here. */
    public static Group loadGroup(String groupId) {
        return GROUPS.get(groupId);
    }
}
