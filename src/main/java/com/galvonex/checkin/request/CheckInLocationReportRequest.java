/*
 * Sends a location check-in. setParams stores coordinates, the auto-sign flag and a BSSID;
 * getParams turns them into string form fields; parse returns the JSON reply whole.
 */
package com.galvonex.checkin.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 定位打卡
 */
public class CheckInLocationReportRequest extends Request<JSONObject> {
    /**
     * These stay 0 if setParams is never called, so such a request reports coordinates 0,0.
     */
    private double longitude = 0, latitude = 0;
    private boolean isAutoSign = true;
    private String mBssid;

    public CheckInLocationReportRequest(Response.Listener<JSONObject> listener) {
        super(1, UrlUtils.buildUrl("/attendance-core/attendance/report"), listener);
    }

    /**
     * Must run before the request is sent, since getParams reads the fields at that time.
     */
    public void setParams(double longitude,
                          double latitude, boolean isAutoSign, String bssid) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.isAutoSign = isAutoSign;
        this.mBssid = bssid;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // String.valueOf of a double, e.g. 31.2304 becomes "31.2304"; isAutoSign becomes "true" or
        // "false".
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("isAutoSign", String.valueOf(isAutoSign));
        // A null BSSID is put in the map as null, which HashMap accepts.
        params.put("bssid", mBssid);
        return params;
    }

    @Override
    protected JSONObject parse(String json) throws ParseException {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }

}
