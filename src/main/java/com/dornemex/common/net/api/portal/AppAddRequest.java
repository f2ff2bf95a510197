package com.dornemex.common.net.api.portal;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Adds the app to the user's apps on the server (the list the app subscription sync keeps).
 */
public class AppAddRequest extends Request {

    private final String appId;

    public AppAddRequest(String appId) {
        this.appId = appId;
    }

    @Override
    public String getPath() {
        return "/openapi/client/v1/app/add";
    }
}
