/*
 * Exposes one SQLite table, status_timeline, through the Android content provider interface under
 * the single path status of its authority. Each data method maps the URI to that table, holds the
 * shared DatabaseHelper.DB_LOCK monitor and works on the DatabaseHelper singleton's database.
 * Writes run inside a transaction and, once the work succeeds, notify observers of the request
 * URI. Queries register that same URI on the returned cursor, so a write made here tells open
 * cursors to reload.
 */
package com.melvenix.android.dao;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Content Provider for the status timeline table
 */
public class StatusProvider extends ContentProvider
{
    public static final Uri CONTENT_URI = Uri.parse("content://com.melvenix.provider/status");
    
    /**
     * Only the status path is registered, with code 0; any other URI matches NO_MATCH (-1).
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    
    static
    {
        URI_MATCHER.addURI("com.melvenix.provider", "status", 0);
    }
    
    /**
     * Every data method calls this, so an unknown URI fails with IllegalArgumentException before
     * any transaction is begun.
     */
    private String getTableName(Uri uri)
    {
        switch (URI_MATCHER.match(uri))
        {
            case 0:
                return "status_timeline";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
    /**
     * All rows go in one transaction, so if any insert throws, nothing is committed and the caller
     * gets an SQLException naming the URI. A null array also ends there, because its length is
     * read inside the try. The count returned is the array length, not the number of rows actually
     * written.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values)
    {
        synchronized (DatabaseHelper.DB_LOCK)
        {
            String table = getTableName(uri);
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            int id;
            db.beginTransaction();
            try
            {
                ContentValues[] contentValues = values;
                int arg = values.length;
                for (id = 0; id < arg; ++id)
                {
                    ContentValues value = contentValues[id];
                    // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE, so a row that breaks
                    // a unique or primary key constraint is skipped without failing the batch.
                    db.insertWithOnConflict(table, "_id", value, 4);
                }
                db.setTransactionSuccessful();
                getContext().getContentResolver().notifyChange(uri, null);
                return values.length;
            }
            catch (Exception exception)
            {
                throw new SQLException("Failed to insert row into " + uri);
            }
            finally
            {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Returns how many rows matched the selection; a null selection deletes every row. Observers
     * are notified even when the count is 0, while a delete that throws is rolled back and
     * propagates before any notification.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        synchronized (DatabaseHelper.DB_LOCK)
        {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            String table = getTableName(uri);
            int count = 0;
            db.beginTransaction();
            try
            {
                count = db.delete(table, selection, selectionArgs);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }
    
    @Override
    public String getType(Uri uri)
    {
        switch (URI_MATCHER.match(uri))
        {
            case 0:
                return "vnd.android.cursor.dir/vnd.melvenix.status";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
    
    @Override
    public Uri insert(Uri uri, ContentValues values) throws SQLException
    {
        synchronized (DatabaseHelper.DB_LOCK)
        {
            String table = getTableName(uri);
            // Stays 0 if insert throws, and insert itself returns -1 on failure, so the rowId > 0
            // test below turns both cases into the SQLException.
            long rowId = 0;
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try
            {
                rowId = db.insert(table, null, values);
                db.setTransactionSuccessful();
            }
            catch (Exception exception)
            {}
            finally
            {
                db.endTransaction();
            }
            if (rowId > 0)
            {
                Uri url = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(uri, null);
                return url;
            }
            throw new SQLException("Failed to insert row into " + uri);
        }
    }
    
    /**
     * Opens nothing here; the database is fetched from DatabaseHelper on each call.
     */
    @Override
    public boolean onCreate()
    {
        return true;
    }
    
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder)
    {
        synchronized (DatabaseHelper.DB_LOCK)
        {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            String tableName = getTableName(uri);
            qb.setTables(tableName);
            
            // The lock covers building and running the query; the caller reads the returned cursor
            // after the lock is released.
            SQLiteDatabase db = DatabaseHelper.getInstance().getReadableDatabase();
            Cursor cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
            return cursor;
        }
    }
    
    /**
     * Same transaction and notification pattern as delete; returns the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        synchronized (DatabaseHelper.DB_LOCK)
        {
            SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
            String table = getTableName(uri);
            int count = 0;
            db.beginTransaction();
            try
            {
                count = db.update(table, values, selection, selectionArgs);
                db.setTransactionSuccessful();
            }
            finally
            {
                db.endTransaction();
            }
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }
    }
}
