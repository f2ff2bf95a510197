package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Creates a team with the account as its admin.
 */
public class CreateCompanyRequest extends Request {

    public String account;
    public String companyName;
    public String industry;
    public String scale;
    public String type;

    @Override
    public String getPath() {
        return "/openapi/client/v1/team/create";
    }
}
