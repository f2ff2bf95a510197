package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.config.AppConfig;

/**
 * Looks people up in the cache, as colleagues or (in outside-friend mode) as outside friends.
 */
public class PersonDao {

    private boolean extFriendMode;

    public PersonDao(Context context) {
    }

    public void setExtFriendMode(boolean extFriendMode) {
        this.extFriendMode = extFriendMode;
    }

    public ContactPerson queryPerson(String id) {
        return Cache.getPersonDetail(extFriendMode ? id + AppConfig.EXT_ID_SUFFIX : id);
    }
}
