/*
 * Posts the JSON text a subclass builds in getPureJSON as the whole body, instead of a form of
 * params.
 */
package com.galvonex.networksdk.request;

import com.galvonex.networksdk.network.Response;

import org.json.JSONException;

/**
 * A POST whose body is one JSON document.
 */
public abstract class PureJSONRequest<T> extends Request<T> {

    public PureJSONRequest(String url, Response.Listener<T> listener) {
        super(POST, url, listener);
    }

    public abstract String getPureJSON() throws JSONException;

    @Override
    public String[] getBody() throws Exception {
        // Content type first, text second, as getBody requires.
        return new String[]{"application/json; charset=utf-8", getPureJSON()};
    }
}
