/*
 * Saves a list of networks as JSON under a settings key and reads it back. query gives an empty
 * list when nothing is stored.
 */
package com.melvenix.android.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.data.prefs.AppSettings;
import com.melvenix.android.domain.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's networks as last loaded, kept in the settings store.
 */
public class NetworkDao {

    private final String key;

    public NetworkDao(String name) {
        // The name is appended to the key, so each name keeps its own list; name "abc" uses key
        // "networksabc".
        key = "networks" + name;
    }

    public List<NetworkInfo> query() {
        String json = AppSettings.getInstance().getString(key);
        return json.isEmpty() ? new ArrayList<NetworkInfo>()
                : new Gson().<List<NetworkInfo>>fromJson(json, new TypeToken<List<NetworkInfo>>() {
                }.getType());
    }

    public void save(List<NetworkInfo> networks) {
        AppSettings.getInstance().putString(key, new Gson().toJson(networks));
    }
}
