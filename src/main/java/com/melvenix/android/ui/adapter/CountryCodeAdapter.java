/*
 * Holds its own copy of the countries, replaced by setCountries, and draws each item_country_code
 * row with name, code and a letter header. getPositionForLetter scans the same list, so a caller
 * can jump to the row carrying a letter's header.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.CountryCode;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of countries: name and code, with the letter above the first country of each letter.
 */
public class CountryCodeAdapter extends BaseAdapter {

    private final Context context;
    private final List<CountryCode> countries = new ArrayList<CountryCode>();

    public CountryCodeAdapter(Context context) {
        this.context = context;
    }

    public void setCountries(List<CountryCode> list) {
        countries.clear();
        countries.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The first row listed under the letter, or -1.
     */
    public int getPositionForLetter(String letter) {
        // A linear scan from the top that returns the first match; when the list is grouped by
        // letter, that is the row showing the letter's header. Example: letters A, A, B give 2 for
        // "B" and -1 for "Z".
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).letter.equals(letter)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public CountryCode getItem(int position) {
        return countries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false);
        }
        CountryCode country = countries.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.tv_letter);
        letter.setText(country.letter);
        // The header shows on the first row and wherever the letter differs from the row above.
        // The list must therefore be grouped by letter for each letter to appear once.
        letter.setVisibility(position == 0 || !country.letter.equals(countries.get(position - 1).letter)
                ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(country.name);
        ((TextView) convertView.findViewById(R.id.tv_code)).setText(country.code);
        return convertView;
    }
}
