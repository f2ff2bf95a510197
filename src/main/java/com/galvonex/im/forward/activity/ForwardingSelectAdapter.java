/*
 * Shows recent chats from a cursor whose json column holds each Group as JSON; each row is a
 * CommonListItem with the group's name and avatar. The adapter starts with no cursor, so it stays
 * empty until one is swapped in.
 */
package com.galvonex.im.forward.activity;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.ui.common.CommonListItem;
import com.google.gson.Gson;

/**
 * The recent chats to forward to, one row each (photo, name); an item is the Group.
 */
class ForwardingSelectAdapter extends CursorAdapter {

    ForwardingSelectAdapter(Context context) {
        super(context, null, 0);
    }

    private static Group group(Cursor cursor) {
        // Parses the row again on every call; getColumnIndexOrThrow throws if the cursor has no
        // json column.
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("json")), Group.class);
    }

    @Override
    public Object getItem(int position) {
        // The base adapter returns the cursor moved to the row, or null without valid data; this
        // turns it into the row's Group.
        Cursor cursor = (Cursor) super.getItem(position);
        return cursor == null ? null : group(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return new CommonListItem(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Group g = group(cursor);
        ((CommonListItem) view).setName(g.groupName);
        ((CommonListItem) view).setAvatarUrl(g.headerUrl);
    }
}
