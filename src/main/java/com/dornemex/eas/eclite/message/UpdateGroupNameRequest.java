/*
 * Request carrying the new name alongside the inherited groupId, sent to the rename path.
 */
package com.dornemex.eas.eclite.message;

/**
 * Renames a group.
 */
public class UpdateGroupNameRequest extends GroupRequest {

    public String groupName;

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    public String getPath() {
        return "/openaccess/chat/rename";
    }
}
