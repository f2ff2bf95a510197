package com.dornemex.eas.eclite.message.openapi;

/**
 * Moves a colleague to another department (or asks the administrators to).
 */
public class ChangePersonOrgRequest extends PersonRequest {

    public String orgId;
    /** Or the colleague by their open id, as light apps name people. */
    public String openId;

    @Override
    public String getPath() {
        return "/openaccess/person/changeorg";
    }
}
