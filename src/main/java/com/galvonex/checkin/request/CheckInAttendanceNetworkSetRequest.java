/*
 * Fetches whether the attendance settings should show the Wi-Fi group; parse reads the boolean
 * showWifiAttSetGroup from the response body.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.config.NetworkConfig;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.eas.eclite.ui.utils.LogHelper;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import org.json.JSONObject;

/**
 * 考勤设置中是否显示wifi设置
 */
public class CheckInAttendanceNetworkSetRequest extends Request<Boolean> {

    public CheckInAttendanceNetworkSetRequest(Response.Listener<Boolean> listener) {
        // No URL is passed here; initUrl supplies it, with the network id read from NetworkConfig.
        super(0, listener);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildUrl("snsapi/" + NetworkConfig.getNetwork() + "/attendance/networkSet.json");
    }

    @Override
    protected Boolean parse(String s) throws ParseException {
        Boolean result = false;
        // A blank body yields false instead of an error.
        if (StringUtils.isBlank(s)) {
            LogHelper.i("checkin", "Attendance NetworkSet Request : result is StickBlank");
        } else {
            try {
                JSONObject obj = new JSONObject(s);
                if (obj != null) {
                    obj.optJSONArray("data");
                    // optBoolean gives false when the key is missing, so a reply without it hides
                    // the group.
                    result = obj.optBoolean("showWifiAttSetGroup");
                }
            } catch (Exception e) {
                LogHelper.i("checkin", "Attendance NetworkSet Request Exception:" + e.toString());
                // Malformed JSON is logged and rethrown as ParseException, so the request fails
                // rather than returning false.
                throw new ParseException(e);
            }
        }
        return result;
    }
}
