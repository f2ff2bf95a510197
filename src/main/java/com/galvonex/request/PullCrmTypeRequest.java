/*
 * Fetches the CRM type names of the team set by setEid with a GET, and turns the reply's data, a
 * JSON array, into a String array.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * The team's CRM types for outside contacts (客户, 供应商, …).
 */
public class PullCrmTypeRequest extends Request<String[]> {

    private final Map<String, String> params = new HashMap<String, String>();

    public PullCrmTypeRequest(Response.Listener<String[]> listener) {
        super(GET, UrlUtils.buildUrl("/openaccess/extfriend/crmtypes"), listener);
    }

    public void setEid(String eid) {
        params.put("eid", eid);
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected String[] parse(String json) throws com.galvonex.networksdk.exception.ParseException {
        try {
            JSONArray array = new JSONArray(json);
            // Same length as the array, filled by index; for ["a","b"] the result is {"a","b"}.
            String[] types = new String[array.length()];
            for (int i = 0; i < types.length; i++) {
                types[i] = array.getString(i);
            }
            return types;
        } catch (JSONException e) {
            throw new com.galvonex.networksdk.exception.ParseException(e);
        }
    }
}
