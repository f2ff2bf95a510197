package com.dornemex.eas.eclite.message.openapi;

/**
 * Moves a colleague to another department (or asks the administrators to).
 */
public class ChangePersonOrgRequest extends PersonRequest {

    public String orgId;

    @Override
    public String getPath() {
        return "/openaccess/person/changeorg";
    }
}
