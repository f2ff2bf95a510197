package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.model.Person;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;
import com.melvenix.android.data.prefs.AppSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The chat store: groups, messages and people in the cache database, groups also in memory.
 */
public class Cache {

    /** The groups kept in memory for the signed-in user, beside that user's cache database. */
    private static Map<String, Group> memGroups() {
        return CacheDbHelper.getInstance().groups;
    }

    /**
     * The group table: a group as JSON by its id, ref the other person of a one-to-one chat, and
     * the time its messages were last fetched.
     */
    public static class GroupCacheItem extends JsonTable {

        private static final long serialVersionUID = 1L;
        public static final GroupCacheItem DUMY = new GroupCacheItem();

        @Override
        String table() {
            return "GroupCacheItem";
        }
    }

    public static Group loadGroup(String groupId) {
        return GroupCacheItem.DUMY.get("id", groupId, Group.class);
    }

    /**
     * The group object this process keeps for the id, if a screen loaded it.
     */
    public static Group memCacheLoadGroup(String groupId) {
        synchronized (memGroups()) {
            return memGroups().get(groupId);
        }
    }

    public static void saveGroup(Group group) {
        if (group == null || group.groupId == null) {
            return;
        }
        String ref = group.groupType == 1 && group.paticipantIds != null && !group.paticipantIds.isEmpty()
                ? group.paticipantIds.get(0) : null;
        GroupCacheItem.DUMY.put(group.groupId, ref, group);
        synchronized (memGroups()) {
            memGroups().put(group.groupId, group);
        }
        for (ContactPerson p : group.paticipant) {
            if (PersonCacheItem.getPersonDetail(p.id) == null) {
                PersonCacheItem.savePersonDetail(p);
            }
        }
    }

    /** The kept groups of the current team, and those of no team. */
    public static List<Group> loadGroups() {
        List<Group> groups = new ArrayList<Group>();
        for (Group group : GroupCacheItem.DUMY.list(null, null, Group.class)) {
            if (group.eid == null || group.eid.isEmpty() || group.eid.equals(CurrentUser.get().open_eid)) {
                groups.add(group);
            }
        }
        return groups;
    }

    public static void deleteGroup(String groupId) {
        GroupCacheItem.DUMY.remove(groupId);
        MsgCacheItem.deleteGroup(groupId);
        synchronized (memGroups()) {
            memGroups().remove(groupId);
        }
    }

    /**
     * The one-to-one chat with the person, or null when there is none yet.
     */
    public static String getGroupIdByUserId(String userId) {
        List<Group> groups = GroupCacheItem.DUMY.list("ref=?", new String[]{userId}, Group.class);
        return groups.isEmpty() ? null : groups.get(0).groupId;
    }

    public static List<ContactPerson> getGroupMembers(String groupId) {
        Group group = loadGroup(groupId);
        return group == null ? new ArrayList<ContactPerson>() : group.paticipant;
    }

    public static String getUpdateLastUpdateTime(String groupId) {
        return GroupCacheItem.DUMY.getUpdateTime(groupId);
    }

    /**
     * Notes when the group's messages were fetched last.
     */
    public static void setUpdateLastUpdateTime(String groupId) {
        GroupCacheItem.DUMY.setUpdateTime(groupId,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
    }

    /**
     * The newest count (a number as text) messages of the group, oldest first.
     */
    public static List<MsgItem> loadMsgFromCache(String groupId, String count) {
        return MsgCacheItem.loadLatest(groupId, Integer.parseInt(count));
    }

    public static void saveMsg(String groupId, MsgItem msg) {
        msg.groupId = groupId;
        MsgCacheItem.save(groupId, msg);
    }

    /** Null when the person is not kept here. */
    public static ContactPerson getPersonByWbUserId(String wbUserId) {
        return PersonCacheItem.getPersonByWbUserId(wbUserId);
    }

    public static ContactPerson getPersonDetail(String id) {
        return PersonCacheItem.getPersonDetail(id);
    }

    public static void savePersonDetail(Person person) {
        PersonCacheItem.savePersonDetail(person);
    }

    public static void delPersonDetailById(String id) {
        PersonCacheItem.delete(id);
    }

    /** Deletes the kept persons the selection matches that the server's list no longer holds. */
    public static void delPersonsNotListed(List<ContactPerson> listed, String selection, String arg) {
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (ContactPerson person : listed) {
            ids.add(person.id);
        }
        for (ContactPerson kept : PersonCacheItem.getByPerson(selection, arg)) {
            if (!ids.contains(kept.id)) {
                delPersonDetailById(kept.id);
            }
        }
    }

    public static String getCameraFileName() {
        return AppSettings.getInstance().getString("camera_file_name");
    }

    public static void setCameraFileName(String name) {
        AppSettings.getInstance().putString("camera_file_name", name);
    }

    public static String getLastQuickImagePath() {
        return AppSettings.getInstance().getString("last_quick_image");
    }
}
