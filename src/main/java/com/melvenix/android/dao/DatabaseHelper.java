/*
 * Opens melvenix.db at version 1 and creates its attachment and status_timeline tables on first
 * open. getInstance hands out one helper per application context. Callers wrap their database work
 * in synchronized blocks on DB_LOCK.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvenix.android.config.MelvenixApplication;

/**
 * The app's one database of cached tables; DB_LOCK serialises its users.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final Object DB_LOCK = new Object();

    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, "melvenix.db", null, 1);
        this.context = context;
    }

    /**
     * The helper of the running application.
     */
    public static synchronized DatabaseHelper getInstance() {
        // A new helper is built when none exists or the application context has changed, so the
        // one returned is always tied to the current application context.
        if (instance == null || instance.context != MelvenixApplication.getContext()) {
            instance = new DatabaseHelper(MelvenixApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE attachment (fileId TEXT PRIMARY KEY, fileName TEXT, fileSize INTEGER,"
                + " url TEXT, localPath TEXT, downloadTime TEXT)");
        db.execSQL("CREATE TABLE status_timeline (_id INTEGER PRIMARY KEY AUTOINCREMENT, status_id TEXT UNIQUE,"
                + " content TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
