package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * Whom the team's app is open to; with an openType, opens it to them (orgIds, userIds: comma
 * separated ids).
 */
public class AppPermissionRequest extends Request {

    public String eid;
    public String appId;
    public String openType;
    public String orgIds;
    public String userIds;

    @Override
    public String getPath() {
        return openType == null ? "/openapi/client/v1/app/permission" : "/openapi/client/v1/app/permission/open";
    }
}
