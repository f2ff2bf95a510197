/*
 * Adapter over a caller-owned list of departments, each shown as its name followed by " >". A
 * click reports the row's position to the listener, if one is set. With showAll off, at most the
 * first entry is shown.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.api.OrgInfoResponse;

import java.util.List;

/**
 * The path of departments above the one shown ("A > B > "); a tap goes back to that department.
 */
public class BreadcrumbAdapter extends BaseAdapter {

    private final Context context;
    private final List<OrgInfoResponse> path;
    private OnItemSelectListener listener;
    /**
     * Defaults to true. When false, the count is capped at one, or zero for an empty path.
     */
    private boolean showAll = true;

    public interface OnItemSelectListener {
        void onItemSelected(int position);
    }

    public BreadcrumbAdapter(Context context, List<OrgInfoResponse> path) {
        this.context = context;
        this.path = path;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public int getCount() {
        // Example: a path of three gives 3 with showAll on and 1 with it off; an empty path gives
        // 0 either way.
        return showAll ? path.size() : Math.min(1, path.size());
    }

    @Override
    public Object getItem(int position) {
        return path.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is built on each call and convertView is ignored, so every row gets its
        // own click listener bound to its position.
        TextView view = new TextView(context);
        view.setPadding(12, 8, 12, 8);
        view.setText(path.get(position).getName() + " >");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
        return view;
    }
}
