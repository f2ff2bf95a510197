/*
 * A cursor-backed list of to-dos that starts with no cursor; rows appear once a cursor is supplied
 * through CursorAdapter's cursor methods. newView inflates item_todo_notice, and bindView turns
 * the current cursor row into a Notice through NoticeDao.fromCursor.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.dao.NoticeDao;
import com.melvenix.android.domain.Notice;
import com.melvenix.client.R;

/**
 * The to-dos of a list: app, title (bold while unread) and content.
 */
public class NoticeAdapter extends CursorAdapter {

    private final NoticeDao dao;

    public NoticeAdapter(Context context, NoticeDao dao) {
        // Flags 0 turns off CursorAdapter's automatic requery and content observing.
        super(context, null, 0);
        this.dao = dao;
    }

    /** The to-do at the position. */
    public Notice getNotice(int position) {
        // CursorAdapter.getItem moves the cursor to the position and returns it, so fromCursor
        // reads that row.
        return NoticeDao.fromCursor((Cursor) getItem(position));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_todo_notice, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Notice n = NoticeDao.fromCursor(cursor);
        ((TextView) view.findViewById(R.id.todo_item_app)).setText(n.appName);
        TextView title = (TextView) view.findViewById(R.id.todo_item_title);
        title.setText(n.title);
        // Only read == 1 counts as read; any other value makes the title bold. The typeface is set
        // on every bind, so recycled rows are reset.
        title.setTypeface(null, n.read == 1 ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) view.findViewById(R.id.todo_item_content)).setText(n.content);
    }
}
