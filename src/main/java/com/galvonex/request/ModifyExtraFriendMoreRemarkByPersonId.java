/*
 * Posts an outside friend's personId, crmType and remark rows as a form; the listener gets the
 * reply's data text unchanged.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves an outside friend's remark rows and CRM type.
 */
public class ModifyExtraFriendMoreRemarkByPersonId extends Request<String> {

    private final Map<String, String> params = new HashMap<String, String>();

    public ModifyExtraFriendMoreRemarkByPersonId(Response.Listener<String> listener) {
        super(POST, UrlUtils.buildUrl("/openaccess/extfriend/moreremark"), listener);
    }

    public void setPersonId(String personId) {
        params.put("personId", personId);
    }

    public void setCrmType(String crmType) {
        params.put("crmType", crmType);
    }

    public void setRemarks(JSONArray remarks) {
        // Remarks travel as one JSON array string; null sends the empty array [] instead of
        // dropping the field.
        params.put("remarks", remarks == null ? "[]" : remarks.toString());
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the live map, so setters called after this still change what is sent.
        return params;
    }

    @Override
    protected String parse(String json) {
        return json;
    }
}
