package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Makes the users (user ids, comma-separated) the current user's check-in managers.
 */
public class UpdateSignManagerRequest extends Request {

    public String userId = "";
    public String currentUserId;
    public String eid;
    public String openEid;
    public String token;

    @Override
    public String getPath() {
        return "/openaccess/attendance/updatesignmanager";
    }
}
