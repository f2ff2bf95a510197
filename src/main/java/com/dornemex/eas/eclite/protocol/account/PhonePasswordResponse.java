/*
 * Decodes the login reply: token and user must be present, and the team lists are read through
 * ListCompaniesResponse.list.
 */
package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.account.Enterprise;
import com.dornemex.eas.eclite.model.account.ListCompaniesResponse;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The session token and the signed-in user, with the teams the user is in and waits for.
 */
public class PhonePasswordResponse extends Response {

    public String token;
    public CurrentUser user;
    public ArrayList<Enterprise> teams = new ArrayList<>();
    public ArrayList<Enterprise> pending = new ArrayList<>();

    @Override
    protected void decode(Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        // getString and getJSONObject throw JSONException on a missing key, so a reply without
        // token or user fails to decode.
        token = json.getString("token");
        user = new Gson().fromJson(json.getJSONObject("user").toString(), CurrentUser.class);
        // Only teams is checked; pending is read along with it, so when teams is absent both lists
        // stay empty even if pending is sent.
        if (json.has("teams")) {
            teams = ListCompaniesResponse.list(json, "teams");
            pending = ListCompaniesResponse.list(json, "pending");
        }
    }
}
