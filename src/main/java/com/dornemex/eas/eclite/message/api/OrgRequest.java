package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Moves the signed-in user to a department: at once for an administrator, otherwise as a
 * request the administrators approve.
 */
public class OrgRequest extends Request {

    public String openId;
    public String eid;
    public String msgId;
    public String longName;
    public String orgId;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String getPath() {
        return "/openaccess/person/setorg";
    }
}
