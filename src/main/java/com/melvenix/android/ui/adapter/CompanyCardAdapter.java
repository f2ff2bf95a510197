/*
 * Shows each entry of a list of any type as one padded TextView row, reusing a recycled TextView
 * when one is given.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Cards of the teams a user may join: each shows the team's name.
 */
public class CompanyCardAdapter extends BaseAdapter {

    private final Context context;
    private final List<?> companies;

    public CompanyCardAdapter(Context context, List<?> companies) {
        this.context = context;
        this.companies = companies;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(24, 16, 24, 16);
        // The list is untyped, so the row text is the entry's toString; a null entry shows as the
        // text "null".
        view.setText(String.valueOf(companies.get(position)));
        return view;
    }
}
