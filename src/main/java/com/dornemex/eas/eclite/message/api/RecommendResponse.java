/*
 * Parses the reply data, a JSON array, into RecommendPerson objects with Gson.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.model.RecommendPerson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of people the user may know.
 */
public class RecommendResponse extends Response {

    public List<RecommendPerson> people = new ArrayList<RecommendPerson>();

    @Override
    protected void decode(Object data) {
        // The parsed list replaces the empty default; Gson matches JSON keys to field names.
        people = new Gson().fromJson(data.toString(), new TypeToken<List<RecommendPerson>>() {
        }.getType());
    }
}
