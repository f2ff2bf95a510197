package com.dornemex.core.api.http.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks whether a user name (phone) is still free to register.
 */
public class UserNameRequest extends Request {

    public String userName;

    @Override
    public String getPath() {
        return "/openaccess/user/checkname";
    }
}
