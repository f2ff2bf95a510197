package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.android.config.AppConfig;

import java.util.List;

/**
 * Looks people kept on this device up by phone: the outside friends (with their companies), or
 * everyone else.
 */
public class ContactDao {
    private final boolean extFriends;

    public ContactDao(Context context, boolean extFriends) {
        this.extFriends = extFriends;
    }

    public ContactPerson queryByPhone(String phone) {
        List<ContactPerson> found = PersonCacheItem.getByPerson(
                "defaultPhone=? and id " + (extFriends ? "like" : "not like") + " ?", phone, "%" + AppConfig.EXT_ID_SUFFIX);
        return found.isEmpty() ? null : found.get(0);
    }
}
