/*
 * Request to the user name endpoint that carries the new userName along with appId, token,
 * tokenSecret and eid.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sets the signed-in user's display name.
 */
public class UpdateUserNameRequest extends Request {

    public String appId;
    public String token;
    public String tokenSecret;
    public String userName;
    public String eid;

    @Override
    public String getPath() {
        return "/openapi/client/v1/user/updatename";
    }
}
