package com.dornemex.eas.eclite.model.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks to join the team with the eid.
 */
public class JoinEidRequest extends Request {

    private String eid;

    public void setEid(String eid) {
        this.eid = eid;
    }

    @Override
    public String getPath() {
        return "/openaccess/team/join";
    }
}
