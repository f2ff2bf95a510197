package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Checks the image captcha of a session before an SMS code goes to the phone.
 */
public class PhoneVerifyRequest extends Request {

    public String phone;
    public String sessionToken;
    public String code;

    @Override
    public String getPath() {
        return "/openaccess/captcha/verify";
    }
}
