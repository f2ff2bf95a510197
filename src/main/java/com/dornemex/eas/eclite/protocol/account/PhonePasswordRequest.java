package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Login with an account (phone or e-mail) and its password, with an SMS code instead, or with
 * the auth code of another service (loginType "wechat" or "wps").
 */
public class PhonePasswordRequest extends Request {

    public String phone;
    public String password;
    public String code;
    public String eid;
    public String param;
    public String appCode;
    public String loginType;

    @Override
    public String getPath() {
        return "/openaccess/user/login";
    }
}
