/*
 * Asks the attendance clock service for a fresh token by sending an empty JSON body, and parses
 * the reply into a DAttendClockTokenBean holding its time and token.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInGenerateTokenRequest extends PureJSONRequest<DAttendClockTokenBean> {

    public CheckInGenerateTokenRequest(Response.Listener<DAttendClockTokenBean> listener) {
        super(UrlUtils.buildUrl("/attendance-clock/generateToken"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The body is always the text "{}".
        return json.toString();
    }

    @Override
    protected DAttendClockTokenBean parse(String respose) throws ParseException {
        DAttendClockTokenBean clockTokenBean = null;
        try {
            // A blank reply returns null rather than an empty bean, so listeners must handle null.
            if (!StringUtils.isBlank(respose)) {
                JSONObject jsonObject = new JSONObject(respose);
                clockTokenBean = new DAttendClockTokenBean();
                // Missing fields fall back to the opt defaults, 0 for time and empty text for
                // token, so a bean can exist without a usable token.
                clockTokenBean.setTime(jsonObject.optLong("time"));
                clockTokenBean.setToken(jsonObject.optString("token"));
            }
        } catch (Exception e) {
            // Invalid JSON becomes a ParseException.
            throw new ParseException(e);
        }
        return clockTokenBean;
    }

}
