package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Colleagues by id (a JSON array of ids).
 */
public class PersonInfoRequest extends Request {

    public String personIds;
    /** Or by their open ids (a JSON array), as light apps name people. */
    public String openIds;

    @Override
    public String getPath() {
        return "/openaccess/person/byids";
    }
}
