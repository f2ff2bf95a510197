package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Makes the people (ids, comma-separated) the department's managers.
 */
public class SetDeptManagersRequest extends Request {

    public String orgId;
    public String personIds;

    @Override
    public String getPath() {
        return "/openaccess/org/setmanagers";
    }
}
