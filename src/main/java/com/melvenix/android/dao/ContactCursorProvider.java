/*
 * Builds an in-memory cursor of cached groups for a loader: query filters the groups from Cache,
 * sorts them and writes each as JSON into a row. The loader from getCursorLoader runs a fresh
 * background query each time it starts loading. setShowExtFriend must be called before loading for
 * the flag to apply.
 */
package com.melvenix.android.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stored chats as a cursor (columns _id, json: the group as JSON), newest message first. Type
 * 6 lists forwarding targets: one-to-one and group chats, outside ones only when asked.
 */
public class ContactCursorProvider {

    private final Context context;
    private final int type;
    private boolean showExtFriend;

    public ContactCursorProvider(Context context, int type, String publicId) {
        this.context = context;
        this.type = type;
    }

    public void setShowExtFriend(boolean showExtFriend) {
        this.showExtFriend = showExtFriend;
    }

    public Loader<Cursor> getCursorLoader() {
        return new AsyncTaskLoader<Cursor>(context) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                return query();
            }
        };
    }

    Cursor query() {
        List<Group> groups = new ArrayList<Group>();
        for (Group g : Cache.loadGroups()) {
            // Type 6 keeps only group types 1 and 2; any other type keeps every group type.
            // Outside groups pass only when showExtFriend is set.
            if ((type != 6 || g.groupType == 1 || g.groupType == 2) && (showExtFriend || !g.isExtGroup())) {
                groups.add(g);
            }
        }
        Collections.sort(groups, new Comparator<Group>() {
            @Override
            public int compare(Group a, Group b) {
                // Comparing b to a gives descending order. Send times are compared as strings, and
                // groups without a last message map to "", which sorts last.
                return time(b).compareTo(time(a));
            }
        });
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "json"});
        Gson gson = new Gson();
        for (int i = 0; i < groups.size(); i++) {
            // _id is the row's position after sorting, since a CursorAdapter needs an _id column.
            cursor.addRow(new Object[]{i, gson.toJson(groups.get(i))});
        }
        return cursor;
    }

    private static String time(Group g) {
        return g.lastMsg != null && g.lastMsg.sendTime != null ? g.lastMsg.sendTime : "";
    }
}
