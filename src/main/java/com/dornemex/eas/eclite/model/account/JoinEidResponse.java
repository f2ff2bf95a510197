package com.dornemex.eas.eclite.model.account;

import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

import org.json.JSONException;

/**
 * The team asked for, and whether the user is in it now or waits for an admin.
 */
public class JoinEidResponse extends Response {

    public Enterprise team;
    public boolean joined;
    public com.dornemex.eas.eclite.model.CurrentUser user;

    @Override
    protected void decode(Object data) throws JSONException {
        org.json.JSONObject json = (org.json.JSONObject) data;
        team = new Gson().fromJson(json.getJSONObject("team").toString(), Enterprise.class);
        joined = json.optBoolean("joined");
        user = new Gson().fromJson(json.getJSONObject("user").toString(), com.dornemex.eas.eclite.model.CurrentUser.class);
    }
}
