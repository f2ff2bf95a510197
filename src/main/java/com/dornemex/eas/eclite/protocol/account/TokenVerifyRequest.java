package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks whether the SMS check of a token has been passed.
 */
public class TokenVerifyRequest extends Request {

    private String phone;
    private String token;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getPath() {
        return "/openaccess/sms/verify";
    }
}
