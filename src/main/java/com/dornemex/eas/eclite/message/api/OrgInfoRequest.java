package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A department of the team (the root when orgId is empty): its managers, members and
 * sub-departments.
 */
public class OrgInfoRequest extends Request {

    public String orgId;

    @Override
    public String getPath() {
        return "/openaccess/org/info";
    }
}
