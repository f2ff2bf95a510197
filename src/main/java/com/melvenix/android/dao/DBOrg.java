/*
 * Keeps colleagues as one JSON map from open id to person, under a single settings key. Each call
 * reads and parses the whole map. savePersons merges the list in and writes everything back, so a
 * later person with the same oid replaces the earlier one.
 */
package com.melvenix.android.dao;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.AppSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The colleagues the app has been told about, by open id.
 */
public class DBOrg {

    private static final String KEY = "org_persons";

    private static Map<String, ContactPerson> persons() {
        String json = AppSettings.getInstance().getString(KEY);
        // An empty stored string means nothing has been saved yet and gives an empty map.
        return json.isEmpty() ? new HashMap<String, ContactPerson>()
                : new Gson().<Map<String, ContactPerson>>fromJson(json, new TypeToken<Map<String, ContactPerson>>() {
                }.getType());
    }

    public static ContactPerson getPersonByOid(String oid) {
        return persons().get(oid);
    }

    public static void savePersons(List<ContactPerson> list) {
        Map<String, ContactPerson> all = persons();
        for (ContactPerson person : list) {
            all.put(person.oid, person);
        }
        AppSettings.getInstance().putString(KEY, new Gson().toJson(all));
    }
}
