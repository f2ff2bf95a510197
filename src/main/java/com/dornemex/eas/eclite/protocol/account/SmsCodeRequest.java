package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks the server to send an SMS code to a phone, for one action: active, forget, register or
 * trust.
 */
public class SmsCodeRequest extends Request {

    public String phone;
    public String action;

    @Override
    public String getPath() {
        return "/openaccess/sms/send";
    }
}
