/*
 * Base for data access objects on a content provider table. A subclass supplies the table URI and
 * the typed operations, and uses the protected helpers, which pass straight to the application's
 * ContentResolver. Only the query helper adds the category filter. insert, update and delete act
 * on whatever their selection matches, so a subclass adds the category itself where it needs it.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.List;

/**
 * Stores one kind of record in a cache table (getContentUri), its rows tagged with the
 * owner's category.
 */
public abstract class BaseDao<T> {

    private final Context context;
    protected final String mCategory;

    public BaseDao(Context context, String category) {
        // Holding the application context keeps a long-lived DAO from holding on to an activity.
        this.context = context.getApplicationContext();
        this.mCategory = category;
    }

    protected Context getContext() {
        return context;
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    protected abstract Uri getContentUri();

    public abstract CursorLoader getCursorLoader();

    public abstract T query(String id);

    public abstract int deleteMore(int maxCount);

    public abstract void bulkInsert(List<T> datas);

    public abstract int delelteItem(T data);

    public abstract int deleteAll();

    public abstract int update(T data);

    /** The owner's category's rows that the selection matches. */
    protected Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // concatenateWhere joins both conditions with AND, and the category argument goes last to
        // match the added placeholder. For example, "id=?" with {"7"} becomes "(id=?) AND
        // (category=?)" with {"7", mCategory}. A null selection leaves only the category
        // condition.
        return resolver().query(getContentUri(), projection, DatabaseUtils.concatenateWhere(selection, "category=?"),
                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{mCategory}), sortOrder);
    }

    protected Uri insert(ContentValues values) {
        return resolver().insert(getContentUri(), values);
    }

    protected int bulkInsert(ContentValues[] values) {
        return resolver().bulkInsert(getContentUri(), values);
    }

    protected int update(ContentValues values, String selection, String[] selectionArgs) {
        return resolver().update(getContentUri(), values, selection, selectionArgs);
    }

    protected int delete(String selection, String[] selectionArgs) {
        return resolver().delete(getContentUri(), selection, selectionArgs);
    }
}
