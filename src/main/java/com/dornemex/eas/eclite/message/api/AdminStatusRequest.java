package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Whether the signed-in user administers the team.
 */
public class AdminStatusRequest extends Request {

    public String eid;

    @Override
    public String getPath() {
        return "/openaccess/org/adminstatus";
    }
}
