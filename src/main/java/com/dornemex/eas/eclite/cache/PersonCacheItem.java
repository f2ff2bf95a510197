package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.Person;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;

import java.util.List;

/**
 * The people met in chats and the org chart, by id and by their Weibo user id.
 */
public class PersonCacheItem extends JsonTable {

    private static final long serialVersionUID = 1L;
    public static final PersonCacheItem DUMY = new PersonCacheItem();

    @Override
    String table() {
        return "PersonCacheItem";
    }

    public static ContactPerson getPersonDetail(String id) {
        return DUMY.get("id", id, ContactPerson.class);
    }

    public static ContactPerson getPersonByWbUserId(String wbUserId) {
        return DUMY.get("ref", wbUserId, ContactPerson.class);
    }

    /**
     * Also kept as columns to look people up by: sychFlag 1 for colleagues of the user's team,
     * status (bit 0: active) and defaultPhone.
     */
    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + table() + " (id VARCHAR PRIMARY KEY, ref VARCHAR, json TEXT, updateTime VARCHAR,"
                + " sychFlag INTEGER, status INTEGER, defaultPhone VARCHAR)";
    }

    public static void savePersonDetail(Person person) {
        if (person != null && person.id != null) {
            ContactPerson contact = person instanceof ContactPerson ? (ContactPerson) person : null;
            DUMY.put(person.id, contact != null ? contact.wbUserId : null, person);
            ContentValues columns = new ContentValues();
            columns.put("sychFlag", contact != null && CurrentUser.isInSameCurrentCompany(contact) ? 1 : 0);
            columns.put("status", contact != null ? contact.status : 1);
            columns.put("defaultPhone", person.defaultPhone);
            CacheDbHelper.getSharedDatabase().update(DUMY.table(), columns, "id=?", new String[]{person.id});
        }
    }

    /** The people matching the selection over those columns. */
    public static List<ContactPerson> getByPerson(String selection, String... args) {
        return DUMY.list(selection, args, ContactPerson.class);
    }

    /** The kept people among the ids, in their order. */
    public static List<ContactPerson> getPersonsByIds(List<String> ids) {
        List<ContactPerson> list = new java.util.ArrayList<ContactPerson>();
        for (String id : ids) {
            ContactPerson p = getPersonDetail(id);
            if (p != null) {
                list.add(p);
            }
        }
        return list;
    }

    public static void delete(String id) {
        DUMY.remove(id);
    }
}
