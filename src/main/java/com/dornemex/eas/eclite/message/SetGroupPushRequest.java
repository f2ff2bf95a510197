package com.dornemex.eas.eclite.message;

/**
 * Do-not-disturb: status 1 turns the group's pushes on, 0 mutes them.
 */
public class SetGroupPushRequest extends SetGroupStatusRequest {

    @Override
    public String getPath() {
        return "/openaccess/chat/setpush";
    }
}
