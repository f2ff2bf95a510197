package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * The robot service groups of the user's team.
 */
public class RobotGroupsRequest extends Request {

    @Override
    public String getPath() {
        return "/openapi/client/v1/robot/groups";
    }
}
