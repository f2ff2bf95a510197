package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * A colleague's extra data (a pending department move).
 */
public class GetPersonExtraRequest extends Request {

    public String personId;

    @Override
    public String getPath() {
        return "/openaccess/person/extra";
    }
}
