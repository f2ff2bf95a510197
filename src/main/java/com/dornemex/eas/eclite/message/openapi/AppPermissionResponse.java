package com.dornemex.eas.eclite.message.openapi;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Whom an app of the team is open to; the people named come along and are kept in the cache.
 */
public class AppPermissionResponse extends Response {

    public AppPermissionDetail detail;

    /**
     * openType: 0 the administrators (who opened it), 1 all members, 2 the departments orgIds,
     * 3 the people personIds.
     */
    public static class AppPermissionDetail implements Serializable {

        private static final long serialVersionUID = 1L;

        private String openType = "0";
        private List<String> orgIds = new ArrayList<String>();
        private List<String> personIds = new ArrayList<String>();

        public String getOpenType() {
            return openType;
        }

        public List<String> getOrgIds() {
            return orgIds;
        }

        public List<String> getPersonIds() {
            return personIds;
        }
    }

    @Override
    protected void decode(Object data) {
        JSONObject json = (JSONObject) data;
        detail = new Gson().fromJson(json.toString(), AppPermissionDetail.class);
        JSONArray persons = json.optJSONArray("persons");
        for (int i = 0; persons != null && i < persons.length(); i++) {
            PersonCacheItem.savePersonDetail(new Gson().fromJson(persons.optJSONObject(i).toString(), ContactPerson.class));
        }
    }
}
