/*
 * Stores check-in reminders in the signremind table served by XTMelvenixProvider, with each row
 * written under the category given at construction. saveOrUpdate writes a reminder and delete
 * removes one by id. The queries read the category's rows through one cursor-to-object mapper, in
 * insertion order. TABLE declares the reminder columns of the schema the provider creates.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.domain.SignRemindInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The check-in reminders kept on the device, in the cache table signremind.
 */
public class CheckInDao {

    public static final TableSchema TABLE = new TableBuilder("signremind")
            .addColumn("remind", Column.DataType.INTEGER)
            .addColumn("remindtime", Column.DataType.TEXT)
            .addColumn("weekmarks", Column.DataType.TEXT)
            .addColumn("weekdays", Column.DataType.TEXT);

    private static final Uri URI = XTMelvenixProvider.uri("signremind");
    private final String category;

    public CheckInDao(String category) {
        this.category = category;
    }

    private static ContentResolver resolver() {
        return MelvenixApplication.getContext().getContentResolver();
    }

    /**
     * Stores the reminder; true when it was not stored before.
     */
    public boolean saveOrUpdate(SignRemindInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("category", category);
        values.put("remind", info.isRemind() ? 1 : 0);
        values.put("remindtime", info.getRemindTime());
        values.put("weekmarks", info.getWeekMarks());
        values.put("weekdays", info.getWeekDays());
        // Tries an update by id first and inserts only when no row matched, so one id keeps one
        // row. The update and delete are not limited to the category, so a row with the same id
        // under another category is changed in place.
        if (resolver().update(URI, values, "id=?", new String[]{info.getId()}) > 0) {
            return false;
        }
        resolver().insert(URI, values);
        return true;
    }

    public void delete(SignRemindInfo info) {
        resolver().delete(URI, "id=?", new String[]{info.getId()});
    }

    public List<SignRemindInfo> queryAll() {
        return query("category=?", new String[]{category});
    }

    /**
     * A reminder that is on (or off) at the time on the day (Calendar day number), or null.
     */
    public SignRemindInfo queryRemind(boolean remind, String weekDay, String time) {
        // weekdays is matched with LIKE %day%, so a stored "2,4,6" matches day 4. time must equal
        // the stored text exactly. Only the first match in insertion order is returned.
        List<SignRemindInfo> found = query("category=? AND remind=? AND remindtime=? AND weekdays LIKE ?",
                new String[]{category, remind ? "1" : "0", time, "%" + weekDay + "%"});
        return found.isEmpty() ? null : found.get(0);
    }

    private List<SignRemindInfo> query(String selection, String[] args) {
        List<SignRemindInfo> list = new ArrayList<SignRemindInfo>();
        // Sorting by _id returns rows in insertion order. Columns are looked up by name, so their
        // position in the table does not matter.
        Cursor cursor = resolver().query(URI, null, selection, args, "_id");
        while (cursor.moveToNext()) {
            SignRemindInfo info = new SignRemindInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("id")));
            info.setRemind(cursor.getInt(cursor.getColumnIndex("remind")) == 1);
            info.setRemindTime(cursor.getString(cursor.getColumnIndex("remindtime")));
            info.setWeekMarks(cursor.getString(cursor.getColumnIndex("weekmarks")));
            info.setWeekDays(cursor.getString(cursor.getColumnIndex("weekdays")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
