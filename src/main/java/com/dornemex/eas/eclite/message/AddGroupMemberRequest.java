package com.dornemex.eas.eclite.message;

/**
 * Adds members (ids, comma separated) to a group.
 */
public class AddGroupMemberRequest extends GroupRequest {

    public String memberIds;

    @Override
    public String getPath() {
        return "/openaccess/chat/addmember";
    }
}
