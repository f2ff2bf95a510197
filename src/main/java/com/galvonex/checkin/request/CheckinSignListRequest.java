/*
 * Requests the current sign-in list from the sign API without form parameters of its own and
 * returns the reply as a JSONObject.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

// 全员签到列表
public class CheckinSignListRequest
        extends Request<JSONObject> {

    public CheckinSignListRequest(Response.Listener<JSONObject> listener) {
        // There is no getParams override, so this request sets no form fields itself.
        super(1, UrlUtils.buildUrl("/attendance-signapi/clockdetail/sign/currentlist"), listener);
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            // A reply that is not a JSON object throws JSONException, rethrown as ParseException.
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
