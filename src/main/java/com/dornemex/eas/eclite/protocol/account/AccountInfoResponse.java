/*
 * Reads the two fields from the reply object in decode.
 */
package com.dornemex.eas.eclite.protocol.account;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the account is activated, and its name.
 */
public class AccountInfoResponse extends Response {

    public boolean activated;
    public String name;

    @Override
    protected void decode(Object data) throws JSONException {
        // A missing key reads as false and an empty string, so an absent flag means not activated.
        activated = ((JSONObject) data).optBoolean("activated");
        name = ((JSONObject) data).optString("name");
    }
}
