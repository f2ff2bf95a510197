/*
 * Decodes a JSON object holding a message array and a more flag into MsgItems with Gson.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages oldest first, and whether more lie beyond them.
 */
public class GroupMsgListResponse extends Response {

    public List<MsgItem> list = new ArrayList<MsgItem>();
    public boolean more;

    @Override
    protected void decode(Object data) {
        JSONObject json = (JSONObject) data;
        // Replaces the default empty list rather than appending to it. The TypeToken keeps the
        // element type as MsgItem.
        list = new Gson().fromJson(json.optJSONArray("list").toString(), new TypeToken<List<MsgItem>>() {
        }.getType());
        // optBoolean yields false when more is absent.
        more = json.optBoolean("more");
    }
}
