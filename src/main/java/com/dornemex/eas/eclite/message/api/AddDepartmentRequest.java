package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Adds a department under another.
 */
public class AddDepartmentRequest extends Request {

    public String parentId;
    public String name;

    @Override
    public String getPath() {
        return "/openaccess/org/adddept";
    }
}
