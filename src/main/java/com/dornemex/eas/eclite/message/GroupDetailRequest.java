package com.dornemex.eas.eclite.message;

/**
 * A group with its members and the user's flags; with userId instead of groupId, the user's
 * one-to-one chat with that person (made when there is none yet).
 */
public class GroupDetailRequest extends GroupRequest {

    public String userId;

    public GroupDetailRequest() {
    }

    public GroupDetailRequest(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPath() {
        return "/openaccess/chat/group";
    }
}
