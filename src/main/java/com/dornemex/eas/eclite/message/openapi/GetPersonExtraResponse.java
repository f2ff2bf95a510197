package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * A colleague's pending department move: status 1 while it waits for approval, who asked for it
 * (applicant, and their id), and from which department to which.
 */
public class GetPersonExtraResponse extends Response {

    public int status;
    public String orgId;
    public String applicantName;
    public String applicantId;
    public String fromDeptName;
    public String toDeptName;

    @Override
    protected void decode(Object data) throws org.json.JSONException {
        JSONObject json = new JSONObject(data.toString());
        status = json.optInt("status");
        orgId = json.optString("orgId");
        applicantName = json.optString("applicantName");
        applicantId = json.optString("applicantId");
        fromDeptName = json.optString("fromDeptName");
        toDeptName = json.optString("toDeptName");
    }
}
