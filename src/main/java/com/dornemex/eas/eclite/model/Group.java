package com.dornemex.eas.eclite.model;

import com.dornemex.eas.eclite.base.ChatTarget;
import com.melvenix.android.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A conversation: one-to-one (type 1), group (2), public account (3, 7) and others. status holds
 * the member's flags: 1 still a member, 2 pinned on top, 4 push muted, 8 favourite.
 */
public class Group implements ChatTarget.Header {

    private static final long serialVersionUID = 1L;

    public static final int STATUS_ENABLE = 1;
    public static final int STATUS_TOP = 2;
    public static final int STATUS_NO_PUSH = 4;
    public static final int STATUS_COLLECTED = 8;

    public String groupId;
    /** The server's own id of the group; a group without one does not exist there. */
    public String secGroupId;
    public String groupName;
    public int groupType;
    /** The team the group belongs to; empty for one of no team (an outside group, a public account). */
    public String eid;
    public int status = STATUS_ENABLE;
    public String headerUrl;
    public int inputType;
    public int unreadCount;
    public String lastMsgId;
    public String lastUpdateTime;
    /** Built here for a chat the server has not made yet (e.g. the file helper's). */
    public boolean isFake;
    public MsgItem lastMsg;
    public int mCallStatus;
    /** The running voice meeting's channel and who started it, when mCallStatus is 1. */
    public String channelId;
    public String mCallOrganizer;
    public List<ContactPerson> paticipant = new ArrayList<ContactPerson>();
    public List<String> paticipantIds = new ArrayList<String>();
    public List<String> managerIds = new ArrayList<String>();
    public List<ContactPerson> managerList = new ArrayList<ContactPerson>();
    /** Group switches by name, e.g. "addusermark", "watermark", "unableChatBottom". */
    public Map<String, Integer> config = new HashMap<String, Integer>();

    public static boolean isExtGroupByGroupId(String groupId) {
        return groupId != null && groupId.endsWith(AppConfig.EXT_ID_SUFFIX);
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isExtGroup() {
        return isExtGroupByGroupId(groupId);
    }

    public boolean isPublicAccount() {
        return groupType == 3 || groupType == 7;
    }

    public boolean isSaleGroup() {
        return getConfig("sale") == 1;
    }

    public boolean isEnable() {
        return (status & STATUS_ENABLE) != 0;
    }

    public boolean isChatNormal() {
        return isEnable();
    }

    public boolean isUnableChatBottom() {
        return getConfig("unableChatBottom") == 1;
    }

    public boolean isShowWaterMark() {
        return getConfig("watermark") == 1;
    }

    public boolean isOnlyManagerCanAddMember() {
        return getConfig("addusermark") == 1;
    }

    public boolean isTop() {
        return (status & STATUS_TOP) != 0;
    }

    public void markTop(boolean top) {
        status = top ? status | STATUS_TOP : status & ~STATUS_TOP;
    }

    public boolean isCollected() {
        return (status & STATUS_COLLECTED) != 0;
    }

    public void markCollected(int collected) {
        status = collected == 1 ? status | STATUS_COLLECTED : status & ~STATUS_COLLECTED;
    }

    public boolean isEnablePush() {
        return (status & STATUS_NO_PUSH) == 0;
    }

    public void setEnablePush(boolean enable) {
        status = enable ? status & ~STATUS_NO_PUSH : status | STATUS_NO_PUSH;
    }

    public int getConfig(String key) {
        Integer value = config == null ? null : config.get(key);
        return value == null ? 0 : value;
    }

    public void setConfig(String key, int value) {
        if (config == null) {
            config = new HashMap<String, Integer>();
        }
        config.put(key, value);
    }

    public boolean isGroupManagerIsMe() {
        return managerIds != null && managerIds.contains(CurrentUser.get().id);
    }

    /**
     * The other person of a one-to-one chat.
     */
    public ContactPerson getSinglePerson() {
        return paticipant != null && !paticipant.isEmpty() ? paticipant.get(0) : null;
    }

    /**
     * Members the server sends without a remark name take the one the user gave them here (kept with the person).
     * The managers (managerList, the user among them) come with the group from the server.
     */
    public void remarksInit() {
        for (ContactPerson p : paticipant) {
            ContactPerson kept = com.dornemex.eas.eclite.cache.Cache.getPersonDetail(p.id);
            if ((p.remark_name == null || p.remark_name.isEmpty()) && kept != null) {
                p.remark_name = kept.remark_name;
            }
        }
    }
}
