/*
 * Shows each item's name in the platform's one-line list row, inflating that row only when no
 * recycled view is given.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.IndustryItem;

import java.util.List;

/**
 * One row per industry, type or size: its name.
 */
public class IndustryTypeAdapter extends BaseAdapter {

    private final List<IndustryItem> items;
    private final Context context;

    public IndustryTypeAdapter(List<IndustryItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // simple_list_item_1 has a TextView as its root, which is why the whole row view is cast
        // to TextView when its text is set.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(items.get(position).name);
        return convertView;
    }
}
