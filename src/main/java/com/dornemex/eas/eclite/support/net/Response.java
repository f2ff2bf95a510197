package com.dornemex.eas.eclite.support.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply in the server's envelope {success, error, errorCode, data}. When the call failed,
 * error holds the message to show; a successful reply's data goes to decode.
 */
public class Response {

    public boolean success;
    public String error;
    public int errorCode;

    public boolean isOk() {
        return success;
    }

    public void parse(JSONObject json) throws JSONException {
        success = json.optBoolean("success");
        errorCode = json.optInt("errorCode");
        if (success) {
            error = null;
            decode(json.isNull("data") ? null : json.get("data"));
        } else {
            error = json.optString("error", "服务器异常，请稍后重试");
        }
    }

    public void fail(String message) {
        success = false;
        error = message;
    }

    protected void decode(Object data) throws JSONException {
    }
}
