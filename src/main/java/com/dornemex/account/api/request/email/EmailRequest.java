package com.dornemex.account.api.request.email;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sends a mail with a link to reset the password of the account with this address.
 */
public class EmailRequest extends Request {

    public String email;

    @Override
    public String getPath() {
        return "/openaccess/user/resetmail";
    }
}
