package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * All colleagues of the signed-in user's team.
 */
public class ColleaguesRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/person/colleagues";
    }
}
