package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the groups of one list: 0 the chats, 3 a public account's chats.
 */
public class GroupDao {

    private final int loadChatFrom;
    private final String publicId;

    public GroupDao(Context context, int loadChatFrom, String publicId) {
        this.loadChatFrom = loadChatFrom;
        this.publicId = publicId;
    }

    public GroupDao(Context context) {
        this(context, 0, null);
    }

    /**
     * Outside groups are kept with the chats here (their ids tell them apart), so the flag picks
     * no other list.
     */
    public void setExtGroup(boolean extGroup) {
    }

    public static Group loadGroup(String groupId, String publicId, boolean fromPublic) {
        return fromPublic ? PublicGroupCacheItem.loadGroup(groupId) : Cache.loadGroup(groupId);
    }

    public static List<String> queryParticipantIds(String groupId) {
        Group group = Cache.loadGroup(groupId);
        return group == null ? new ArrayList<String>() : group.paticipantIds;
    }

    public Group loadGroup(String groupId) {
        return loadGroup(groupId, publicId, loadChatFrom == 3);
    }

    public void saveGroup(Group group) {
        if (loadChatFrom == 3) {
            PublicGroupCacheItem.saveGroup(group);
        } else {
            Cache.saveGroup(group);
        }
    }

    /**
     * Clears the group's history on this device.
     */
    public void deleteByGroupId(String groupId) {
        com.dornemex.eas.eclite.cache.MsgCacheItem.deleteGroup(groupId);
    }
}
