package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * An administrator's change to a colleague (with the session token).
 */
public abstract class PersonRequest extends Request {

    public String token;
    public String personId;
}
