/*
 * A request for the app-search path that holds the team id, the search key and the user name, each
 * filled through its setter.
 */
package com.dornemex.common.net.api.portal;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The centre's apps whose name holds the key.
 */
public class AppSearchRequest extends Request {

    private String eid;
    private String key;
    private String userName;

    @Override
    public String getPath() {
        return "/openapi/client/v1/app/search";
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
