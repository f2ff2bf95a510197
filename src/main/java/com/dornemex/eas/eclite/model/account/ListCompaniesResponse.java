/*
 * Decodes the team-list reply: decode casts the data to a JSONObject and fills both lists through
 * list, which PhonePasswordResponse also calls for its own arrays.
 */
package com.dornemex.eas.eclite.model.account;

import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Teams the user is in ("joined") and teams waiting for approval ("pending").
 */
public class ListCompaniesResponse extends Response {

    /**
     * Initialised empty so both lists are non-null even before decode runs.
     */
    public ArrayList<Enterprise> joined = new ArrayList<>();
    public ArrayList<Enterprise> pending = new ArrayList<>();

    @Override
    protected void decode(Object data) throws JSONException {
        JSONObject json = (JSONObject) data;
        joined = list(json, "joined");
        pending = list(json, "pending");
    }

    public static ArrayList<Enterprise> list(JSONObject json, String name) {
        // A missing or non-array key gives an empty list, not null; a reply holding only "joined"
        // leaves pending empty.
        if (json.optJSONArray(name) == null) return new ArrayList<>();
        // The TypeToken keeps the element type Enterprise for Gson; without it the elements would
        // not be read as Enterprise.
        return new Gson().fromJson(json.optJSONArray(name).toString(), new TypeToken<ArrayList<Enterprise>>() {
        }.getType());
    }
}
