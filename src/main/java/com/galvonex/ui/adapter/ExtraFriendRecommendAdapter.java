/*
 * Shows the caller's list of people, inflating recommend_item rows or reusing recycled ones. Each
 * bind resets the button's text and enabled state from the person's added flag. A tap on an
 * enabled button goes to the ItemListener, if one has been set.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galvonex.model.RecommendPerson;
import com.melvenix.client.R;

import java.util.List;

/**
 * People the user may know: name, company and why, and an "添加" button.
 */
public class ExtraFriendRecommendAdapter extends BaseAdapter {

    /** The "添加" button of a row. */
    public interface ItemListener {
        void onAdd(RecommendPerson person);
    }

    private final Context context;
    /**
     * The list the caller passed in is used directly, so changes to it show after
     * notifyDataSetChanged.
     */
    private final List<RecommendPerson> people;
    /**
     * Optional; while it is null, taps on add do nothing.
     */
    private ItemListener itemListener;

    public ExtraFriendRecommendAdapter(Context context, List<RecommendPerson> people) {
        this.context = context;
        this.people = people;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.recommend_item, parent, false);
        final RecommendPerson p = people.get(position);
        ((TextView) row.findViewById(R.id.tv_name)).setText(p.name);
        ((TextView) row.findViewById(R.id.tv_info)).setText(p.company + " " + p.jobTitle + " · " + p.reason);
        Button add = (Button) row.findViewById(R.id.btn_add);
        // Both text and enabled state are set on every bind, so a recycled row never keeps an
        // earlier person's state. An added person's button is disabled.
        add.setText(p.added ? R.string.recommend_added : R.string.recommend_add);
        add.setEnabled(!p.added);
        // The listener captures this row's person and is replaced on each bind, so a reused row
        // reports its current person.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is dropped rather than failing.
                if (itemListener != null) {
                    itemListener.onAdd(p);
                }
            }
        });
        return row;
    }
}
