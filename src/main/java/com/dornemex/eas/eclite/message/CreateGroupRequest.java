package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A new group chat of the user and the members (ids, comma separated).
 */
public class CreateGroupRequest extends Request {

    public String memberIds;

    @Override
    public String getPath() {
        return "/openaccess/chat/create";
    }
}
