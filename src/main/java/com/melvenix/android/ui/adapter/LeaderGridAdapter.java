/*
 * Shows leaders' names as padded TextViews, capping the count at three until the all flag is set
 * through setAsc.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.android.domain.PersonLeader;

import java.util.List;

/**
 * A person's leaders: the first three, or all once unfolded (setAsc(true)).
 */
public class LeaderGridAdapter extends BaseAdapter {

    private final List<PersonLeader> leaders;
    private final Context context;
    private boolean all;

    public LeaderGridAdapter(List<PersonLeader> leaders, Context context) {
        this.leaders = leaders;
        this.context = context;
    }

    /**
     * Only stores the flag; the grid shows the new count after the caller refreshes it.
     */
    public void setAsc(boolean all) {
        this.all = all;
    }

    @Override
    public int getCount() {
        // Example: five leaders give 3 while folded and 5 unfolded; two leaders give 2 either way.
        return all ? leaders.size() : Math.min(3, leaders.size());
    }

    @Override
    public Object getItem(int position) {
        return leaders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(8, 8, 8, 8);
        view.setText(leaders.get(position).name);
        return view;
    }
}
