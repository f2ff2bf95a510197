package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.domain.TodoCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The to-dos of one list (a type, and a category or all) kept on the device, newest first.
 */
public class NoticeDao {

    public static final TableSchema TABLE = new TableBuilder("todo_notice")
            .addColumn("type", Column.DataType.INTEGER)
            .addColumn("appName", Column.DataType.TEXT)
            .addColumn("title", Column.DataType.TEXT)
            .addColumn("content", Column.DataType.TEXT)
            .addColumn("url", Column.DataType.TEXT)
            .addColumn("time", Column.DataType.INTEGER)
            .addColumn("read", Column.DataType.INTEGER);
    public static final Uri URI = XTMelvenixProvider.uri("todo_notice");

    private final Context context;
    private final String category;
    private final int type;

    public NoticeDao(Context context, String category, int type) {
        this.context = context;
        // A null category becomes empty, which means every category of the type; where and args
        // both branch on that emptiness.
        this.category = category == null ? "" : category;
        this.type = type;
    }

    private String where() {
        return category.isEmpty() ? "type=?" : "type=? AND category=?";
    }

    /**
     * The arguments must match the placeholders of where: one for type alone, two when a category
     * is set.
     */
    private String[] args() {
        return category.isEmpty() ? new String[]{"" + type} : new String[]{"" + type, category};
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    public Loader<Cursor> createLoader() {
        return new CursorLoader(context, URI, null, where(), args(), "time DESC");
    }

    /** Keeps the to-dos of a page; a first page replaces the list's. */
    public void save(List<Notice> notices, boolean firstPage) {
        if (firstPage) {
            // The list's rows are cleared before the first page is written, so rows missing from
            // the new page are dropped. Later pages only add or replace.
            resolver().delete(URI, where(), args());
        }
        for (Notice n : notices) {
            ContentValues values = new ContentValues();
            values.put("id", n.id);
            values.put("category", n.appCategory);
            values.put("type", n.type);
            values.put("appName", n.appName);
            values.put("title", n.title);
            values.put("content", n.content);
            values.put("url", n.url);
            values.put("time", n.time);
            values.put("read", n.read);
            // Deleting by id before inserting makes a repeated notice replace its row instead of
            // adding a second one. The delete is not limited to this list.
            resolver().delete(URI, "id=?", new String[]{n.id});
            resolver().insert(URI, values);
        }
    }

    public void markRead(String id) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        resolver().update(URI, values, "id=?", new String[]{id});
    }

    /** Every pending to-do becomes done. */
    public void markAllDone() {
        ContentValues values = new ContentValues();
        // Moves rows from type 0 to type 1 in every category, so a loader on type 0 ends up empty.
        values.put("type", 1);
        resolver().update(URI, values, "type=?", new String[]{"0"});
    }

    public static Notice fromCursor(Cursor c) {
        Notice n = new Notice();
        n.id = c.getString(c.getColumnIndexOrThrow("id"));
        n.appCategory = c.getString(c.getColumnIndexOrThrow("category"));
        n.type = c.getInt(c.getColumnIndexOrThrow("type"));
        n.appName = c.getString(c.getColumnIndexOrThrow("appName"));
        n.title = c.getString(c.getColumnIndexOrThrow("title"));
        n.content = c.getString(c.getColumnIndexOrThrow("content"));
        n.url = c.getString(c.getColumnIndexOrThrow("url"));
        n.time = c.getLong(c.getColumnIndexOrThrow("time"));
        n.read = c.getInt(c.getColumnIndexOrThrow("read"));
        return n;
    }

    /** All, then the categories of the to-dos kept, by app name. */
    public static List<TodoCategory> categories(Context context) {
        List<TodoCategory> list = new ArrayList<TodoCategory>();
        list.add(new TodoCategory("", "全部"));
        Cursor c = context.getContentResolver().query(URI, new String[]{"category", "appName"}, null, null,
                "appName, category");
        if (c != null) {
            while (c.moveToNext()) {
                // Rows come sorted by app name and then category, so repeats sit together. A
                // category is added only when it differs from the last one added, and empty
                // categories are skipped. For example, rows (c1, Mail), (c1, Mail), (c2, Tasks)
                // give All, c1, c2.
                if (!TextUtils.isEmpty(c.getString(0)) && !list.get(list.size() - 1).getAppCategory().equals(c.getString(0))) {
                    list.add(new TodoCategory(c.getString(0), c.getString(1)));
                }
            }
            c.close();
        }
        return list;
    }
}
