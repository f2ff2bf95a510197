package com.dornemex.eas.eclite.message.request;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Adds a part-time job (department and title) to a colleague.
 */
public class PartTimeJobRequest extends Request {

    public String personId;
    public String orgId;
    public String jobTitle;

    @Override
    public String getPath() {
        return "/openaccess/person/parttimejob";
    }
}
