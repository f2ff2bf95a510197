/*
 * Request for the user's group ids. Its nested response reads the reply data as a JSON array of
 * ids.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the groups the user is a member of on the server.
 */
public class MyGroupsRequest extends Request {

    @Override
    public String getPath() {
        return "/openaccess/chat/mygroups";
    }

    public static class MyGroupsResponse extends Response {
        public final List<String> groupIds = new ArrayList<String>();

        @Override
        protected void decode(Object data) {
            // The data must be a JSON array. Ids are appended in array order to the final list,
            // which starts empty.
            JSONArray ids = (JSONArray) data;
            for (int i = 0; i < ids.length(); i++) {
                groupIds.add(ids.optString(i));
            }
        }
    }
}
