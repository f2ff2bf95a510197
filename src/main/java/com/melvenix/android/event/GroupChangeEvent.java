package com.melvenix.android.event;

/**
 * A group's members or settings changed.
 */
public class GroupChangeEvent {

    public final String groupId;

    public GroupChangeEvent(String groupId) {
        this.groupId = groupId;
    }
}
