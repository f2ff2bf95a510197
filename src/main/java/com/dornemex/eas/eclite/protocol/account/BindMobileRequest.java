package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Binds a phone, checked by its SMS code, to an account.
 */
public class BindMobileRequest extends Request {

    public String account;
    public String phone;
    public String code;

    @Override
    public String getPath() {
        return "/openaccess/user/bindmobile";
    }
}
