/*
 * Shows a list of medal names in a RecyclerView, one plain TextView per name; each row is built
 * from the context in onCreateViewHolder and filled in onBindViewHolder from the entry at its
 * position.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A person's medals in a row (their names).
 */
public class MedalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<String> medals = new ArrayList<String>();

    public MedalAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the bare
        // TextView.
        return new RecyclerView.ViewHolder(new TextView(context)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(medals.get(position));
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }
}
