/*
 * Request to the add-members endpoint that carries the team eid, the target department orgId, and
 * the people as a JSONArray.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONArray;

/**
 * Puts people ([{"userId": …}]) into a department.
 */
public class AddOrgMembersRequest extends Request {

    public String eid;
    public String orgId;
    public JSONArray users;

    @Override
    public String getPath() {
        return "/openaccess/org/addmembers";
    }
}
