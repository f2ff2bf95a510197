package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Person;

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

    public static void savePersonDetail(Person person) {
        if (person != null && person.id != null) {
            DUMY.put(person.id, person instanceof ContactPerson ? ((ContactPerson) person).wbUserId : null, person);
        }
    }

    public static void delete(String id) {
        DUMY.remove(id);
    }
}
