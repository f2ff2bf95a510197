/*
 * Shows the names of a list of ContactItem, one TextView each. The list is held by reference, so
 * the caller's changes show after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.ContactItem;

import java.util.List;

/**
 * The picked contacts in a strip, by name.
 */
public class SelectedContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<ContactItem> contacts;

    public SelectedContactAdapter(Context context, List<ContactItem> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Text and padding are set again
        // either way, with padding in pixels.
        TextView name = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        name.setPadding(16, 8, 16, 8);
        name.setText(contacts.get(position).getName());
        return name;
    }
}
