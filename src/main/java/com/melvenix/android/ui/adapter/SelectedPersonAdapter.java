/*
 * Shows the names of a list of DepartmentInfo, or of a subtype, in plain TextViews. It reads the
 * caller's list by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.DepartmentInfo;

import java.util.List;

/**
 * The strip of people picked so far; a tap removes one (the screen's item click does).
 */
public class SelectedPersonAdapter extends BaseAdapter {

    private final Context context;
    private final List<? extends DepartmentInfo> persons;

    public SelectedPersonAdapter(Context context, List<? extends DepartmentInfo> persons) {
        this.context = context;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never asked for a row.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused, and its padding (in pixels) and text are set again each
        // time.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(12, 8, 12, 8);
        view.setText(persons.get(position).getName());
        return view;
    }
}
