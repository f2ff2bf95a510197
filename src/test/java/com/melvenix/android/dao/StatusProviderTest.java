/*
 * Tests StatusProvider through the ContentResolver. It covers insert, a bulk insert containing a
 * clashing status_id, update, delete, the change notices a registered observer receives, a refused
 * duplicate insert and an unknown path. contents reads every stored content value sorted by
 * status_id, so the list order follows the ids.
 */
package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.melvenix.client.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatusProviderTest {

    /**
     * Every row has the same created_at, so only status_id and content tell rows apart.
     */
    private static ContentValues row(String id, String content) {
        ContentValues v = new ContentValues();
        v.put("status_id", id);
        v.put("content", content);
        v.put("created_at", 1000L);
        return v;
    }

    private static List<String> contents(ContentResolver cr) {
        List<String> out = new ArrayList<String>();
        // Sorting by status_id keeps the list order fixed: s1, s2, s3.
        Cursor c = cr.query(StatusProvider.CONTENT_URI, new String[]{"content"}, null, null, "status_id");
        while (c.moveToNext()) {
            out.add(c.getString(0));
        }
        c.close();
        return out;
    }

    @Test
    public void rowsAreStoredChangedAndRemovedWithNotice() {
        ContentResolver cr = TestApp.app().getContentResolver();
        final List<Uri> changes = new ArrayList<Uri>();
        // The observer records every notified URI. With notifyForDescendants false, it only hears
        // notices for the content URI itself.
        cr.registerContentObserver(StatusProvider.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        });

        Uri one = cr.insert(StatusProvider.CONTENT_URI, row("s1", "hello"));
        assertTrue(one.toString().startsWith("content://com.melvenix.provider/status/"));
        // a clashing status_id in a batch is skipped, the stored row kept; the count is of the offer
        assertEquals(3, cr.bulkInsert(StatusProvider.CONTENT_URI,
                new ContentValues[]{row("s2", "two"), row("s1", "dup"), row("s3", "three")}));
        assertEquals("[hello, two, three]", contents(cr).toString());

        // The update matches one row. The delete uses <>, so it removes the two rows other than s2
        // and leaves only the edited s2.
        assertEquals(1, cr.update(StatusProvider.CONTENT_URI, row("s2", "edited"), "status_id=?", new String[]{"s2"}));
        assertEquals(2, cr.delete(StatusProvider.CONTENT_URI, "status_id<>?", new String[]{"s2"}));
        assertEquals("[edited]", contents(cr).toString());
        TestApp.idle();
        // Four notices are asserted after idling lets them arrive: one each for the insert, the
        // bulk insert, the update and the delete.
        assertEquals(4, changes.size());
        try {
            // A single insert that clashes with the stored s2 raises SQLException, unlike the
            // batch, which skipped its clash.
            cr.insert(StatusProvider.CONTENT_URI, row("s2", "again"));
            fail("a clashing insert is refused");
        } catch (SQLException expected) {
        }
        try {
            // A path the provider does not match raises IllegalArgumentException.
            cr.query(Uri.parse("content://com.melvenix.provider/other"), null, null, null, null);
            fail("unknown path");
        } catch (IllegalArgumentException expected) {
        }
    }
}
