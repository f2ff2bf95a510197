package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The user's check-in managers (to whom photo check-ins are reported).
 */
public class SignManagerRequest extends Request {

    public String networkId;
    public String userId;

    @Override
    public String getPath() {
        return "/openaccess/attendance/signmanager";
    }
}
