package com.dornemex.eas.eclite.model.account;

import com.dornemex.eas.eclite.support.net.Request;

/**
 * How many messages the user has not read in each of their other teams, by eid; the reply reads
 * as a TeamParamsRequest.MapResponse.
 */
public class TeamUnreadRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/team/unread";
    }
}
