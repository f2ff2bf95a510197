package com.dornemex.eas.eclite.message;

/**
 * Do-not-disturb: status 1 mutes the group's pushes.
 */
public class SetGroupPushRequest extends SetGroupStatusRequest {

    @Override
    public String getPath() {
        return "/openaccess/chat/setpush";
    }
}
