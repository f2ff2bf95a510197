package com.dornemex.eas.eclite.message;

/**
 * Pin to top: status 1 pins the group.
 */
public class SetGroupTopRequest extends SetGroupStatusRequest {

    @Override
    public String getPath() {
        return "/openaccess/chat/settop";
    }
}
