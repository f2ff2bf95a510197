package com.melvenix.android.network;

import com.dornemex.eas.eclite.support.net.Request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A call to a server path with the parameters put on it.
 */
public class PathRequest extends Request {

    private final String path;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public PathRequest(String path) {
        this.path = path;
    }

    /**
     * Adds a parameter; a null value is left out.
     */
    public PathRequest put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
