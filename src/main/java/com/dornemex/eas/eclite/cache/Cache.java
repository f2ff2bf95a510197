package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.dornemex.eas.eclite.model.Group;

import java.util.HashMap;
import java.util.Map;

/**
 * The chats kept on this device (the chat screens fill it).
 */
public class Cache {

    static final Map<String, Group> GROUPS = new HashMap<String, Group>();
    /** The people kept on this device, by their user id. */
    static final Map<String, ContactPerson> PERSONS = new HashMap<String, ContactPerson>();

    /** Null when the group is not kept here. */
    public static Group loadGroup(String groupId) {
        return GROUPS.get(groupId);
    }

    /** Null when the person is not kept here. */
    public static ContactPerson getPersonByWbUserId(String wbUserId) {
        return PERSONS.get(wbUserId);
    }
}
