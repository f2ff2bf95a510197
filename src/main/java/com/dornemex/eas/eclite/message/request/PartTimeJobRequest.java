package com.dornemex.eas.eclite.message.request;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Adds a part-time job (department and title) to a colleague, or changes one.
 */
public class PartTimeJobRequest extends Request {

    public String personId;
    public String orgId;
    public String jobTitle;
    /** The department of the part-time job that moves to orgId, when one moves. */
    public String oldOrgId;

    @Override
    public String getPath() {
        return "/openaccess/person/parttimejob";
    }
}
