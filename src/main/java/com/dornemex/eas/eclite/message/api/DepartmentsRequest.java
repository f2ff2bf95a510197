/*
 * Parameterless request; only the departments endpoint path is supplied.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * All departments of the team.
 */
public class DepartmentsRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/org/departments";
    }
}
