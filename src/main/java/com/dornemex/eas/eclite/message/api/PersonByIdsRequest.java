package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * People by id (a JSON array of ids), with their contact data.
 */
public class PersonByIdsRequest extends Request {

    public String ids;

    @Override
    public String getPath() {
        return "/openaccess/person/byids";
    }
}
