/*
 * Request to the edit-department endpoint that carries the department's orgId and its new orgName.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Renames a department.
 */
public class EditDepartmentRequest extends Request {

    public String orgId;
    public String orgName;

    @Override
    public String getPath() {
        return "/openaccess/org/editdept";
    }
}
