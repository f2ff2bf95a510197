/*
 * Updates an existing check-in. setParams stores singinId, content and mbShare, getParams sends
 * them as form fields, and the JSON reply is returned whole.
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

/**
 * 更新签到，传入singinId
 */
public class CheckinUpdateClockInRequest extends Request<JSONObject> {

    /**
     * Null until setParams runs; getParams then puts null values in the map.
     */
    private String singinId;
    private String content;
    private String mbShare;

    public CheckinUpdateClockInRequest(Response.Listener<JSONObject> listener) {
        // The network id is fixed into the URL when the request is built.
        super(1,
                UrlUtils.buildUrl("snsapi/" + NetworkConfig.getNetwork() +
                        "/attendance/updateClockIn.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Keys match the field names, including the spelling singinId.
        params.put("singinId", singinId);
        params.put("content", content);
        params.put("mbShare", mbShare);
        return params;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    /**
     * Call this before the request is sent; a later call changes what getParams returns.
     */
    public void setParams(String singinId, String content, String mbShare) {
        this.singinId = singinId;
        this.content = content;
        this.mbShare = mbShare;
    }

}
