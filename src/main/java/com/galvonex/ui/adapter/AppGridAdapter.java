/*
 * The grid's items are replaced as a whole through setItems. Each cell is a single-line TextView,
 * reused when the recycled view is already one. Its label comes from the first non-null of person,
 * group and app. A tap first asks the listener to hide the search views, then opens the item
 * through SearchHelper.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.search.SearchHelper;
import com.galvonex.ui.callback.SearchTipListener;
import com.melvenix.android.domain.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The hits opened before, as a grid of names; a tap opens one again.
 */
public class AppGridAdapter extends BaseAdapter {

    private final Activity activity;
    private final SearchTipListener listener;
    /**
     * Starts empty, so the grid has no cells until setItems is called.
     */
    private List<SearchItem> items = new ArrayList<SearchItem>();

    public AppGridAdapter(Activity activity, SearchTipListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The list is held by reference and must not be null, because getCount reads its size
     * directly.
     */
    public void setItems(List<SearchItem> items) {
        this.items = items;
        notifyDataSetChanged();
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
        // Only a recycled TextView is reused; any other view type is replaced with a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        final SearchItem item = items.get(position);
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        view.setSingleLine(true);
        // Person wins over group, and group over app. An item holding both a person and a group
        // shows the person's name; an item holding none shows an empty label.
        view.setText(item.person != null ? item.person.name : item.group != null ? item.group.groupName
                : item.app != null ? item.app.getAppName() : "");
        // The click listener is set again on every bind, so a recycled cell opens the item it
        // shows now.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search views are hidden before the item is opened.
                listener.hideSearchViews();
                SearchHelper.open(activity, item);
            }
        });
        return view;
    }
}
