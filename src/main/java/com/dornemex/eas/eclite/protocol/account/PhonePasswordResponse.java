package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session token and the signed-in user.
 */
public class PhonePasswordResponse extends Response {

    public String token;
    public CurrentUser user;

    @Override
    protected void decode(Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        token = json.getString("token");
        user = new Gson().fromJson(json.getJSONObject("user").toString(), CurrentUser.class);
    }
}
