package com.dornemex.xuntong.lightapp.runtime;

import org.json.JSONObject;

/**
 * A call of the page: the bridge method it names and its parameters.
 */
public class JSRequest {

    private final String method;
    private final JSONObject params;

    public JSRequest(String method, JSONObject params) {
        this.method = method;
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }
}
