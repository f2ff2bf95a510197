package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Sets a phone account's password after an SMS check; code and password come encrypted with the
 * phone. For "register" the account is created.
 */
public class SetPasswordRequest extends Request {

    public String phone;
    public String code;
    public String password;
    public String action;

    @Override
    public String getPath() {
        return "/openaccess/user/setpwd";
    }
}
