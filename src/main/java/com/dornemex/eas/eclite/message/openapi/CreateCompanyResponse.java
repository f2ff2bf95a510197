package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new team's eid and the creator's member id in it.
 */
public class CreateCompanyResponse extends Response {

    public String eid;
    public String memberId;

    @Override
    protected void decode(Object data) throws JSONException {
        eid = ((JSONObject) data).getString("eid");
        memberId = ((JSONObject) data).getString("memberId");
    }
}
