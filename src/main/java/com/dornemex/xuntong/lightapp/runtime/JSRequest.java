package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONObject;

/**
 * A call of the page: its parameters (the bridge method it names is the one that answers).
 */
public class JSRequest {

    private final JSONObject params;

    public JSRequest(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
