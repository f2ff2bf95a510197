/*
 * Base for cache tables that store each object as Gson JSON, in a row keyed by id with a ref
 * column to look it up by and an updateTime text column; each subclass names its table. put
 * replaces a whole row, list and get decode rows back into the requested type, and the update time
 * is read and written on its own.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.support.cache.AbstractCacheItem;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of objects kept as JSON under their id, with one more column to look them up by and the
 * time of their last update.
 */
abstract class JsonTable extends AbstractCacheItem {

    private static final long serialVersionUID = 1L;

    abstract String table();

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE " + table() + " (id VARCHAR PRIMARY KEY, ref VARCHAR, json TEXT, updateTime VARCHAR)";
    }

    void put(String id, String ref, Object value) {
        ContentValues v = new ContentValues();
        v.put("id", id);
        v.put("ref", ref);
        v.put("json", new Gson().toJson(value));
        // replace deletes and re-inserts the row, so the current updateTime is read first and
        // written back; without this, saving an object would clear its stored time.
        v.put("updateTime", getUpdateTime(id));
        CacheDbHelper.getSharedDatabase().replace(table(), null, v);
    }

    <T> T get(String column, String value, Class<T> type) {
        List<T> list = list(column + "=?", new String[]{value}, type);
        return list.isEmpty() ? null : list.get(0);
    }

    <T> List<T> list(String where, String[] args, Class<T> type) {
        List<T> list = new ArrayList<T>();
        // A null first argument returns an empty list without querying, because Android refuses to
        // bind a null argument. As a result, get with a null value returns null.
        if (args != null && args[0] == null) {
            return list;
        }
        // A null where with null args lists every row; no ordering is given, so rows come in the
        // database's order.
        Cursor c = CacheDbHelper.getSharedDatabase().query(table(), new String[]{"json"}, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                list.add(new Gson().fromJson(c.getString(0), type));
            }
        } finally {
            c.close();
        }
        return list;
    }

    void remove(String id) {
        CacheDbHelper.getSharedDatabase().delete(table(), "id=?", new String[]{id});
    }

    String getUpdateTime(String id) {
        // A null id yields null without a query, which also lets put save a row with a null id.
        if (id == null) {
            return null;
        }
        Cursor c = CacheDbHelper.getSharedDatabase().query(table(), new String[]{"updateTime"}, "id=?",
                new String[]{id}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    void setUpdateTime(String id, String time) {
        ContentValues v = new ContentValues();
        v.put("updateTime", time);
        // update changes only a row that already exists; setting a time for an id with no row does
        // nothing.
        CacheDbHelper.getSharedDatabase().update(table(), v, "id=?", new String[]{id});
    }
}
