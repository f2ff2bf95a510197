/*
 * Asks by GET for the profile of the user id given to setUserId, but passes no data on: the
 * listener's onSuccess only signals that the call succeeded.
 */
package com.galvonex.request;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A person's public profile (by their Weibo user id); the listener hears when it came.
 */
public class UserInfoRequest extends Request<String> {

    /**
     * Gets no result, only the news that the request succeeded.
     */
    public interface Listener {
        void onSuccess();
    }

    private final Map<String, String> params = new HashMap<String, String>();

    public UserInfoRequest(final Listener listener) {
        super(GET, UrlUtils.buildUrl("/openaccess/person/userinfo"), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                listener.onSuccess();
            }

            // Failures are ignored, so the listener hears nothing when the call fails.
            @Override
            protected void onFail(NetworkException exception) {
            }
        });
    }

    public void setUserId(String userId) {
        params.put("userId", userId);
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
