package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.MsgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a group's messages as loaded, or that the load failed.
 */
public class MessageBatch {

    private final String groupId;
    private final boolean success;
    public final List<MsgItem> list;

    public MessageBatch(String groupId, boolean success, List<MsgItem> list) {
        this.groupId = groupId;
        this.success = success;
        this.list = list == null ? new ArrayList<MsgItem>() : list;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getGroupId() {
        return groupId;
    }
}
