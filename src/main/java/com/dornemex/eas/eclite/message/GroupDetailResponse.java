/*
 * Reply decoder that turns the response data into a Group with Gson.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

/**
 * A reply whose data is a group.
 */
public class GroupDetailResponse extends Response {

    private Group group;

    @Override
    protected void decode(Object data) {
        // Null data leaves group null. Otherwise the data's string form is parsed as JSON.
        group = data == null ? null : new Gson().fromJson(data.toString(), Group.class);
    }

    public Group getGroup() {
        return group;
    }
}
