package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;
import com.melvenix.android.util.AppUtils;

/**
 * Checks that the phone is the user's own, before its SMS code is sent; sent again with that
 * code, it makes this device trusted for the user.
 */
public class TrustedDeviceRequest extends Request {

    public String openId;
    public String phone;
    public String code;
    public String deviceId = AppUtils.getDeviceIdInfo();

    @Override
    public String getPath() {
        return "/openaccess/device/trust";
    }
}
