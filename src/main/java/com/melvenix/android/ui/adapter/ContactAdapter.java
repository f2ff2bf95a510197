/*
 * Keeps a filtered copy, rows, of the people passed in. The overridden notifyDataSetChanged
 * rebuilds it from the current keyword before telling the list to redraw, and the constructor,
 * filter and toggle all go through that method. Picks live in the adapter's own list, seeded from
 * the caller's list and handed back only as a copy, so the caller's lists are not changed here.
 * getView reads rows, the picked list and the index and multi-select flags to draw each
 * contact_check_item row.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.ContactPerson;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * People filtered by a keyword (name, phone or company), optionally under index letters, with
 * check boxes in multi-select mode. Ids in the excluded list are shown but cannot be picked.
 */
public class ContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<ContactPerson> data;
    /**
     * Owned by the adapter: filled by copying in the constructor and changed afterwards only by
     * toggle.
     */
    private final List<ContactPerson> selected = new ArrayList<ContactPerson>();
    private final List<String> excludedIds;
    private List<ContactPerson> rows = new ArrayList<ContactPerson>();
    private String keyword = "";
    private boolean showIndex;
    private boolean multiSelect;

    public ContactAdapter(Context context, List<ContactPerson> data, List<ContactPerson> selected,
                          List<String> excludedIds) {
        this.context = context;
        this.data = data;
        if (selected != null) {
            this.selected.addAll(selected);
        }
        this.excludedIds = excludedIds;
        // rows starts empty; this first rebuild fills it from data using the empty keyword.
        notifyDataSetChanged();
    }

    /**
     * Neither flag setter refreshes the list; a later filter, toggle or notifyDataSetChanged
     * redraws with the new value.
     */
    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void filter(String keyword) {
        // Null becomes the empty string so that has() always gets a non-null keyword for contains.
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    /** Picks or unpicks a person; single-select keeps only the last one. */
    public void toggle(ContactPerson person) {
        if (excludedIds != null && excludedIds.contains(person.id)) {
            return;
        }
        // remove returns false when the person was not picked, which makes this a pick rather than
        // an unpick. In single-select, picked [A] plus toggle B gives [B]; toggling B again gives
        // [].
        if (!selected.remove(person)) {
            if (!multiSelect) {
                selected.clear();
            }
            selected.add(person);
        }
        notifyDataSetChanged();
    }

    public List<ContactPerson> getSelected() {
        return new ArrayList<ContactPerson>(selected);
    }

    private static boolean has(String s, String keyword) {
        // An empty keyword matches every non-null string, so with no filter a person is still left
        // out when name, phone and company are all null.
        return s != null && s.contains(keyword);
    }

    private static String letter(ContactPerson p) {
        // A first character outside A to Z after upper-casing falls under "#": "alice" gives "A",
        // "7even" gives "#".
        String l = p.name == null || p.name.isEmpty() ? "#" : p.name.substring(0, 1).toUpperCase(Locale.US);
        return l.charAt(0) >= 'A' && l.charAt(0) <= 'Z' ? l : "#";
    }

    @Override
    public void notifyDataSetChanged() {
        rows = new ArrayList<ContactPerson>();
        for (ContactPerson p : data) {
            if (has(p.name, keyword) || has(p.defaultPhone, keyword) || has(p.company_name, keyword)) {
                rows.add(p);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.contact_check_item, parent, false);
        ContactPerson p = rows.get(position);
        TextView index = (TextView) row.findViewById(R.id.tv_index);
        index.setText(letter(p));
        // The letter header shows only on the first row of each run of equal letters, so rows
        // Adam, Anna, Ben show A, nothing, B. If data is not grouped by letter, a letter shows
        // once per run.
        index.setVisibility(showIndex && (position == 0 || !letter(rows.get(position - 1)).equals(letter(p)))
                ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.tv_name)).setText(p.remark_name != null && !p.remark_name.isEmpty() ? p.remark_name : p.name);
        ((TextView) row.findViewById(R.id.tv_info)).setText(p.company_name != null ? p.company_name : p.jobTitle);
        CheckBox check = (CheckBox) row.findViewById(R.id.cb_check);
        check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind, so a recycled row does not keep a tick from
        // another person.
        check.setChecked(selected.contains(p));
        return row;
    }
}
