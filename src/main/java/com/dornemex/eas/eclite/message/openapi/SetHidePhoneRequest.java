package com.dornemex.eas.eclite.message.openapi;

/**
 * Hides ("1") or shows ("0") a colleague's phone number.
 */
public class SetHidePhoneRequest extends PersonRequest {

    public String flag;

    @Override
    public String getPath() {
        return "/openaccess/person/hidephone";
    }
}
