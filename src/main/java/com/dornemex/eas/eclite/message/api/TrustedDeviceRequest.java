package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Asks for an SMS code that makes this device trusted for the user.
 */
public class TrustedDeviceRequest extends Request {

    public String openId;
    public String phone;

    @Override
    public String getPath() {
        return "/openaccess/device/trust";
    }
}
