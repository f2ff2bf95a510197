/*
 * Builds a POST to the push path for an action and carries connId as its only parameter when one
 * is given. It parses the reply body as a JSON object for the listener.
 */
package com.melvenix.android.push;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A call on the server's push channel (/openaccess/push/...); its data is a JSON object.
 */
class PushRequest extends Request<JSONObject> {
    private final Map<String, String> params = new HashMap<String, String>();

    PushRequest(String action, String connId, Response.Listener<JSONObject> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/push/" + action), listener);
        // A connect has no session yet and passes null, so it sends no parameters at all.
        if (connId != null) {
            params.put("connId", connId);
        }
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        // A malformed body is rethrown as the library's ParseException instead of a JSONException.
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
