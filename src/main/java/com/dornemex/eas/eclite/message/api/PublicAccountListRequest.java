package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The public accounts of the signed-in user's team.
 */
public class PublicAccountListRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/public/list";
    }
}
