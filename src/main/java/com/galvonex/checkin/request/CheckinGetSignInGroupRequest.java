/*
 * Posts the current network id to the sign-in config endpoint and returns the whole JSON reply for
 * the caller to read.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinGetSignInGroupRequest extends Request<JSONObject> {

    public CheckinGetSignInGroupRequest(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.buildUrl("/attendance-signapi/config/inner/config/network"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read from NetworkConfig each time getParams runs, unlike the URL-embedded network id of
        // the other requests here.
        params.put("networkId", NetworkConfig.getNetwork());
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String response) throws ParseException {
        try {
            // Only JSONException is caught here, and it is rethrown as a ParseException.
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

}
