package com.dornemex.common.net.api.portal;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The apps the team's app centre offers.
 */
public class AppCenterRequest extends Request {

    @Override
    public String getPath() {
        return "/openapi/client/v1/app/center";
    }
}
