/*
 * Stores apps as JSON rows in portal_app of the shared cache database, one row per owner and app
 * id. Each call makes sure the table exists, then reads or writes under DatabaseHelper.DB_LOCK.
 * insert replaces any row with the same owner and app id, and deleteAll clears only this owner's
 * rows.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.cache.CacheDbHelper;
import com.google.gson.Gson;

/**
 * The apps added on this device, per owner (a team, or "" for all), in the signed-in user's cache database
 * (another user of the device has their own).
 */
public class PortalAppDao {

    private final String owner;

    public PortalAppDao(String owner) {
        this.owner = owner;
    }

    private static SQLiteDatabase db() {
        SQLiteDatabase db = CacheDbHelper.getSharedDatabase();
        // Runs on every access, so the table is ready without a schema step in the database's
        // helper.
        db.execSQL("CREATE TABLE IF NOT EXISTS portal_app (owner TEXT, appId TEXT, json TEXT, PRIMARY KEY (owner, appId))");
        return db;
    }

    public PortalApp getAppById(String appId) {
        synchronized (DatabaseHelper.DB_LOCK) {
            Cursor cursor = db().rawQuery("SELECT json FROM portal_app WHERE owner = ? AND appId = ?",
                    new String[]{owner, appId});
            try {
                // Null when the owner has no such app; the finally block closes the cursor on both
                // paths.
                return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), PortalApp.class) : null;
            } finally {
                cursor.close();
            }
        }
    }

    public void deleteAll() {
        synchronized (DatabaseHelper.DB_LOCK) {
            db().delete("portal_app", "owner = ?", new String[]{owner});
        }
    }

    public void insert(PortalApp app) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("appId", app.getAppId());
        values.put("json", new Gson().toJson(app));
        synchronized (DatabaseHelper.DB_LOCK) {
            db().insertWithOnConflict("portal_app", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
