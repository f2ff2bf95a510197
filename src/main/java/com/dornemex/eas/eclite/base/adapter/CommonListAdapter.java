/*
 * A base adapter that holds a list of items, inflates one layout for each new row and reuses
 * recycled row views, leaving subclasses to fill a row in bindView.
 */
package com.dornemex.eas.eclite.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items, each row inflated from one layout and bound by bindView.
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {

    protected final Context mContext;
    private final int layoutId;
    protected List<T> mDataList = new ArrayList<T>();

    public CommonListAdapter(Context context, int layoutId) {
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void setDataList(List<T> list) {
        // A null list is replaced by an empty one, so getCount never sees null. A non-null list is
        // kept by reference, so later changes to it show only after notifyDataSetChanged.
        mDataList = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    protected abstract void bindView(T item, View view, int position);

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so bindView must set every part of the row it
        // changes, or values from an earlier item stay visible.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        bindView(getItem(position), convertView, position);
        return convertView;
    }
}
