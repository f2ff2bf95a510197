/*
 * Queries whether Wi-Fi clock-in is available for the current network and returns the reply's
 * integer type field.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * 请求是否可以进行wifi打卡
 */

public class CheckinCheckIsWifiClickInAvailableRequest extends Request<Integer> {

    public CheckinCheckIsWifiClickInAvailableRequest(Response.Listener<Integer> listener) {
        // The network id is read once, when the request is built.
        super(0, UrlUtils.buildUrl("/snsapi/" + NetworkConfig.getNetwork() +
                "/attendance/isWiFiClockInAvaliable.json"), listener);
    }

    @Override
    protected Integer parse(String json) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // {"type":2} yields 2, a reply without type yields -1, and text that isn't JSON throws
            // ParseException.
            return jsonObject.optInt("type", -1);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
