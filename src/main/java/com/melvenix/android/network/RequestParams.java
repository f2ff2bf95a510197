package com.melvenix.android.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the app's server: its method (0 GET, 1 POST), path and form parameters.
 */
public class RequestParams {

    public static final int GET = 0;
    public static final int POST = 1;

    final int method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<String, String>();

    public RequestParams(int method, String path) {
        this.method = method;
        this.path = path;
    }

    /**
     * Adds a parameter; a null value is left out.
     */
    public RequestParams put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public String getPath() {
        return path;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
