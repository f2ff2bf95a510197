/*
 * Serves the SQLite database xt_cache.db through a content provider whose URI path names the
 * table. Each operation runs on the table named by the last path segment, and each write notifies
 * observers of that URI. The tables are created from the schemas in TABLES when the database file
 * is first made. CheckInDao and NoticeDao reach their tables through uri.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.galvonex.checkin.data.database.CheckinSignOfflineHelper;
import com.melvenix.android.data.database.TableSchema;

/**
 * The app's cache database, one table per path: content://com.melvenix.client.xtprovider/<table>;
 * a change of a table is announced on its path.
 */
public class XTMelvenixProvider extends ContentProvider {

    public static final String AUTHORITY = "com.melvenix.client.xtprovider";
    public static final Uri CONTENT_URI = uri(CheckinSignOfflineHelper.SignOfflineDBInfo.TABLE_NAME);

    private static final TableSchema[] TABLES = {CheckinSignOfflineHelper.SignOfflineDBInfo.TABLE, CheckInDao.TABLE, NoticeDao.TABLE};

    private SQLiteOpenHelper database;

    public static Uri uri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    @Override
    public boolean onCreate() {
        database = new SQLiteOpenHelper(getContext(), "xt_cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (TableSchema table : TABLES) {
                    db.execSQL(table.getCreateSql());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Registering the notification URI lets a CursorLoader on this path reload when an insert,
        // update or delete notifies it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the table URI. SQLite reports a failed insert as -1, which
        // would be appended as it is.
        Uri row = ContentUris.withAppendedId(uri, database.getWritableDatabase().insert(uri.getLastPathSegment(), null, values));
        // The notification goes to the table URI, not the row URI, so observers of the table hear
        // it.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows = database.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = database.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
