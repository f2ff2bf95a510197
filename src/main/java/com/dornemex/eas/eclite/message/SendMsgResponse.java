/*
 * Decodes the stored message by reading the whole reply object as a MsgItem, and reads its groupId
 * field separately.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The message as the server stored it, and its group.
 */
public class SendMsgResponse extends Response {

    public String groupId;
    public String sendTime;
    public MsgItem msg;

    @Override
    protected void decode(Object data) {
        msg = new Gson().fromJson(data.toString(), MsgItem.class);
        // optString gives an empty string when groupId is absent. sendTime is copied from the
        // parsed message.
        groupId = ((JSONObject) data).optString("groupId");
        sendTime = msg.sendTime;
    }
}
