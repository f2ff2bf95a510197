/*
 * Parses a JSON array of people with Gson and saves each one into the cache via
 * Cache.savePersonDetail.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * People, kept in the cache as they come.
 */
public class PersonInfoResponse extends Response {

    public List<ContactPerson> people = new ArrayList<ContactPerson>();

    @Override
    protected void decode(Object data) {
        people = new Gson().fromJson(data.toString(), new TypeToken<List<ContactPerson>>() {
        }.getType());
        // Every parsed person is saved in list order, duplicates included, right after parsing.
        for (ContactPerson p : people) {
            Cache.savePersonDetail(p);
        }
    }
}
