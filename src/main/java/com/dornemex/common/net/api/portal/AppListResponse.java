/*
 * Decodes a server JSON array of apps into PortalApp objects with Gson, and also keeps the array's
 * text in json.
 */
package com.dornemex.common.net.api.portal;

import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of apps; json keeps the list as it came, for the cache.
 */
public class AppListResponse extends Response {

    public List<PortalApp> apps = new ArrayList<PortalApp>();
    public String json;
    private int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void decode(Object data) throws JSONException {
        // Data that is not a JSONArray, null included, is treated as an empty array, so json
        // becomes "[]" and apps ends up empty instead of decoding failing.
        JSONArray array = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        json = array.toString();
        apps = parseApps(array);
    }

    public static List<PortalApp> parseApps(JSONArray array) throws JSONException {
        List<PortalApp> apps = new ArrayList<PortalApp>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // Each element must be a JSON object; otherwise getJSONObject throws JSONException,
            // which decode passes on.
            apps.add(gson.fromJson(array.getJSONObject(i).toString(), PortalApp.class));
        }
        return apps;
    }
}
