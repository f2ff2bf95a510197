/*
 * Keeps attachment records in the attachment table of DatabaseHelper, keyed by fileId. save
 * inserts a row, queryAll reads the rows newest first, and updateLocalPath and delete act on one
 * fileId. Every access holds DatabaseHelper.DB_LOCK, the lock that other users of the same
 * database take.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvenix.android.domain.Attachment2;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments kept on the device, newest download first.
 */
public class AttachmentDao {

    public AttachmentDao(String tag) {
    }

    /**
     * Records the attachment once, with the time it was first recorded.
     */
    public void save(Attachment2 a) {
        ContentValues values = new ContentValues();
        values.put("fileId", a.getFileId());
        values.put("fileName", a.getFileName());
        values.put("fileSize", a.getFileSize());
        values.put("url", a.getUrl());
        values.put("localPath", a.getLocalPath());
        // A null or empty download time is replaced with the current epoch milliseconds as text,
        // so queryAll can cast it to an integer for sorting.
        values.put("downloadTime", a.getDownloadTime() != null && !a.getDownloadTime().isEmpty()
                ? a.getDownloadTime() : String.valueOf(System.currentTimeMillis()));
        synchronized (DatabaseHelper.DB_LOCK) {
            // CONFLICT_IGNORE keeps the first row for a fileId, so a second save of the same file
            // changes nothing. A new path has to go through updateLocalPath.
            DatabaseHelper.getInstance().getWritableDatabase()
                    .insertWithOnConflict("attachment", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public List<Attachment2> queryAll() {
        List<Attachment2> list = new ArrayList<Attachment2>();
        synchronized (DatabaseHelper.DB_LOCK) {
            // Casting to an integer sorts by number rather than text; as text, "900" would sort
            // after "1000".
            Cursor c = DatabaseHelper.getInstance().getReadableDatabase().query("attachment", null, null, null,
                    null, null, "CAST(downloadTime AS INTEGER) DESC");
            while (c.moveToNext()) {
                // Columns are read by position, in the order of the CREATE TABLE in
                // DatabaseHelper: fileId, fileName, fileSize, url, localPath, downloadTime.
                Attachment2 a = new Attachment2(c.getString(0), c.getString(1), c.getLong(2), c.getString(3));
                a.setLocalPath(c.getString(4));
                a.setDownloadTime(c.getString(5));
                list.add(a);
            }
            c.close();
        }
        return list;
    }

    public void updateLocalPath(String fileId, String path) {
        ContentValues values = new ContentValues();
        values.put("localPath", path);
        synchronized (DatabaseHelper.DB_LOCK) {
            DatabaseHelper.getInstance().getWritableDatabase().update("attachment", values, "fileId = ?",
                    new String[]{fileId});
        }
    }

    public void delete(String fileId) {
        synchronized (DatabaseHelper.DB_LOCK) {
            DatabaseHelper.getInstance().getWritableDatabase().delete("attachment", "fileId = ?",
                    new String[]{fileId});
        }
    }
}
