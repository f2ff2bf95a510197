package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Deletes a department; its people become unallotted.
 */
public class DeleteDepartmentRequest extends Request {

    public String orgId;

    @Override
    public String getPath() {
        return "/openaccess/org/deldept";
    }
}
