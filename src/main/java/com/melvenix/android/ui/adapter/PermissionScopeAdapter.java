/*
 * Shows the names of a list of ScopeItem in a RecyclerView, one plain TextView per row. setItems
 * copies the entries into the adapter's own list and redraws everything, so later changes to the
 * caller's list do not show.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.entity.ScopeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments or people an app is open to, one name a row.
 */
public class PermissionScopeAdapter extends RecyclerView.Adapter<PermissionScopeAdapter.Holder> {

    private final Context context;
    private final List<ScopeItem> items = new ArrayList<ScopeItem>();

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public PermissionScopeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ScopeItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public ScopeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // setPadding takes pixels, so the row spacing varies with screen density.
        view.setPadding(32, 24, 32, 24);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
