/*
 * Fetches the attendance admin role for the current network; the reply is parsed into a JSONObject
 * and passed on whole.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤管理员权限请求
 */
public class CheckinRoleRequest extends Request<JSONObject> {

    public CheckinRoleRequest(Response.Listener<JSONObject> listener) {
        // The network id is fixed into the URL at construction time.
        super(0, UrlUtils.buildUrl("snsapi/" + NetworkConfig.getNetwork() + "/attendance/getAttendAdminRole.json"), listener);
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            // No field is checked here; the listener reads the role data itself.
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
