package com.dornemex.eas.eclite.model.account;

import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The switches the server sets for the user's team (agoraSwitch, redPacketSwitch,
 * waterMarkSwitch: "1" on).
 */
public class TeamParamsRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/team/params";
    }

    /** The reply's object: names to values. */
    public static class MapResponse extends Response {
        public JSONObject values = new JSONObject();

        @Override
        protected void decode(Object data) {
            values = (JSONObject) data;
        }
    }
}
