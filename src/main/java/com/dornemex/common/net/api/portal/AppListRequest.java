package com.dornemex.common.net.api.portal;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Apps of the user in the team; appType 0 is the apps the user has added.
 */
public class AppListRequest extends Request {

    private int appType;
    private String eid;
    private String userName;

    @Override
    public String getPath() {
        return "/openapi/client/v1/app/list";
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
