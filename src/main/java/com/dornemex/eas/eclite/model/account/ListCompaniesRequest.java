package com.dornemex.eas.eclite.model.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The signed-in user's teams and the ones waiting for an admin.
 */
public class ListCompaniesRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/team/list";
    }
}
