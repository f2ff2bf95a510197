package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * What the server knows of an account: whether it exists and is activated.
 */
public class AccountInfoRequest extends Request {

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getPath() {
        return "/openaccess/user/info";
    }
}
