package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The department move: status 0 done (department is the new one), 1 waiting for approval.
 */
public class OrgResponse extends Response {

    public int status;
    public String department;

    @Override
    protected void decode(Object data) throws org.json.JSONException {
        JSONObject json = new JSONObject(data.toString());
        status = json.optInt("status");
        department = json.optString("department");
    }
}
