package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Colleagues by id (a JSON array of ids).
 */
public class PersonInfoRequest extends Request {

    public String personIds;

    @Override
    public String getPath() {
        return "/openaccess/person/byids";
    }
}
