/*
 * Posts a person's token, personId and gender code as a form and adapts the outcome to a
 * Listener's single onDataReceived method, so success and failure arrive through one call.
 */
package com.galvonex.request;

import com.dornemex.eas.eclite.support.net.Listener;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a colleague's gender (1 male, 2 female, 3 not set); the listener gets the reply's data, or
 * null when the call failed.
 */
public class SetGenderRequest extends Request<String> {

    private final Map<String, String> params = new HashMap<String, String>();

    public SetGenderRequest(final Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/person/gender"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // A null result becomes an empty string, so the listener can tell success from
                // failure by null alone.
                listener.onDataReceived(result == null ? "" : result);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // The exception is dropped; the listener sees only null.
                listener.onDataReceived(null);
            }
        });
    }

    public void setToken(String token) {
        params.put("token", token);
    }

    public void setPersonId(String personId) {
        params.put("personId", personId);
    }

    public void setGender(int gender) {
        // Any int is sent as its decimal text, e.g. 2 becomes "2".
        params.put("gender", String.valueOf(gender));
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected String parse(String json) {
        return json;
    }
}
