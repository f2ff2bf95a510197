package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply kept whole, for code that reads its fields itself.
 */
public class JsonResponse extends Response {

    public JSONObject reply;

    @Override
    public void parse(JSONObject json) throws JSONException {
        reply = json;
        super.parse(json);
    }
}
