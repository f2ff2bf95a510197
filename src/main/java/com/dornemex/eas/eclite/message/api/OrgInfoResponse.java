/*
 * Decodes a department JSON object into its id, name, parent id, lock flag and unallotted count,
 * plus four lists. The managers, members and allMembers arrays each go through people(), which
 * parses every element into a ContactPerson, saves it to the cache, and adds a DepartmentInfo
 * entry that points back at that person. Sub-departments are parsed straight into DepartmentInfo.
 * Missing keys leave empty strings, false, 0 or untouched empty lists.
 */
package com.dornemex.eas.eclite.message.api;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.DepartmentInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A department: managers, members (and all members, sub-departments included) as entries whose
 * personId names a person (kept in the cache), its sub-departments, and the count of people in
 * no department (at the root).
 */
public class OrgInfoResponse extends Response {

    private String id;
    private String name;
    private String parentId;
    private boolean locked;
    public int unallotCount;
    public List<DepartmentInfo> managers = new ArrayList<DepartmentInfo>();
    public List<DepartmentInfo> members = new ArrayList<DepartmentInfo>();
    public List<DepartmentInfo> allMembers = new ArrayList<DepartmentInfo>();
    public List<DepartmentInfo> subOrgs = new ArrayList<DepartmentInfo>();
    public int firstVisiblePosition;
    public int firstVisibleTop;

    @Override
    protected void decode(Object data) {
        JSONObject json = (JSONObject) data;
        id = json.optString("id");
        name = json.optString("name");
        parentId = json.optString("parentId", "");
        locked = json.optBoolean("locked");
        unallotCount = json.optInt("unallotCount");
        people(json.optJSONArray("managers"), managers);
        people(json.optJSONArray("members"), members);
        people(json.optJSONArray("allMembers"), allMembers);
        JSONArray subs = json.optJSONArray("subOrgs");
        // A missing subOrgs array yields null, so the null check ends the loop at once and subOrgs
        // stays empty.
        for (int i = 0; subs != null && i < subs.length(); i++) {
            subOrgs.add(new Gson().fromJson(subs.optJSONObject(i).toString(), DepartmentInfo.class));
        }
    }

    /**
     * The list passed in is appended to, not replaced, so entries add to whatever the list already
     * holds.
     */
    private static void people(JSONArray list, List<DepartmentInfo> into) {
        for (int i = 0; list != null && i < list.length(); i++) {
            ContactPerson person = new Gson().fromJson(list.optJSONObject(i).toString(), ContactPerson.class);
            // Each person is cached before the entry is built, so a lookup by personId can resolve
            // to full contact data.
            Cache.savePersonDetail(person);
            DepartmentInfo entry = new DepartmentInfo();
            entry.setId(person.id);
            entry.setName(person.name);
            // id and personId both hold the person's id, which marks the entry as a person rather
            // than a department.
            entry.personId = person.id;
            into.add(entry);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isLocked() {
        return locked;
    }
}
