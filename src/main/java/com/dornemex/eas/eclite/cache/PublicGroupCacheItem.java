/*
 * Stores public-account groups as JSON rows in their own table through the shared DUMY instance.
 * saveGroup writes a group under its groupId with no second key. loadGroup and the update-time
 * lookup read it back by that same id.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.Group;

/**
 * The chats with public accounts, apart from the other groups.
 */
public class PublicGroupCacheItem extends JsonTable {

    private static final long serialVersionUID = 1L;
    public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

    @Override
    String table() {
        return "PublicGroupCacheItem";
    }

    public static Group loadGroup(String groupId) {
        return DUMY.get("id", groupId, Group.class);
    }

    public static void saveGroup(Group group) {
        DUMY.put(group.groupId, null, group);
    }

    public static String getUpdateLastUpdateTime(String groupId) {
        return DUMY.getUpdateTime(groupId);
    }
}
