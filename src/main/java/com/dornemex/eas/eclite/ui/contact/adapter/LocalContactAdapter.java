/*
 * Lists the phone's contacts, narrowed by a keyword, in the order of the data list it was given,
 * with an index letter above the first row of each run of equal sort keys. The visible rows are
 * rebuilt from the full data on every notifyDataSetChanged, so a new filter or a change to the
 * data takes effect only through that call. The section methods are derived from the current rows.
 */
package com.dornemex.eas.eclite.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.ContactItem;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts under their index letters, filtered by a keyword (name or number), with
 * check boxes for the picked ones. Each row's tag is its ContactItem.
 */
public class LocalContactAdapter extends BaseAdapter implements SectionIndexer {

    private final Context context;
    private final List<ContactItem> data;
    /**
     * Holds the filtered rows; getCount, getItem and getView all read this list, not data.
     */
    private List<ContactItem> rows = new ArrayList<ContactItem>();
    private List<ContactItem> selected = new ArrayList<ContactItem>();
    private String keyword = "";
    private boolean singleChoice;
    private boolean showCheckBox;

    public LocalContactAdapter(Context context, List<ContactItem> data) {
        this.context = context;
        this.data = data;
    }

    public void filter(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        notifyDataSetChanged();
    }

    public void setSingleChoice(boolean singleChoice) {
        this.singleChoice = singleChoice;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setSelectedPersons(List<ContactItem> selected) {
        // The list is kept by reference, so later changes to it show on the next redraw.
        this.selected = selected;
    }

    @Override
    public void notifyDataSetChanged() {
        rows = new ArrayList<ContactItem>();
        for (ContactItem c : data) {
            // A contact stays when its name or phone contains the keyword; a null name skips the
            // name test, but the phone is still tested, so keyword "139" keeps any number
            // containing 139.
            if (c.getName() != null && c.getName().contains(keyword) || c.getPhone().contains(keyword)) {
                rows.add(c);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<String>();
        for (ContactItem c : rows) {
            // Sections are the distinct sort keys in the order they first appear, so rows keyed A,
            // A, B, D give the sections A, B, D.
            if (!sections.contains(c.getSort_key())) {
                sections.add(c.getSort_key());
            }
        }
        return sections.toArray(new String[0]);
    }

    @Override
    public int getPositionForSection(int section) {
        Object[] sections = getSections();
        // Returns the first row whose key equals the section's key; an out-of-range section or no
        // match gives 0.
        for (int i = 0; section < sections.length && i < rows.size(); i++) {
            if (rows.get(i).getSort_key().equals(sections[section])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        List<Object> sections = java.util.Arrays.asList(getSections());
        // A position past the last row maps to section 0.
        return position < rows.size() ? sections.indexOf(rows.get(position).getSort_key()) : 0;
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
        ContactItem item = rows.get(position);
        TextView index = (TextView) row.findViewById(R.id.tv_index);
        index.setText(item.getSort_key());
        // The index label shows only on the first row of each run, so rows keyed A, A, B show it
        // on rows 0 and 2.
        index.setVisibility(position == 0 || !rows.get(position - 1).getSort_key().equals(item.getSort_key())
                ? View.VISIBLE : View.GONE);
        ((TextView) row.findViewById(R.id.tv_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.tv_info)).setText(item.getPhone());
        CheckBox check = (CheckBox) row.findViewById(R.id.cb_check);
        check.setVisibility(showCheckBox && !singleChoice ? View.VISIBLE : View.GONE);
        // The box is set on every bind, because a recycled row keeps the previous item's checked
        // state.
        check.setChecked(item.isChecked() || selected != null && selected.contains(item));
        // The tag lets click handlers read the row's contact from its view.
        row.setTag(item);
        return row;
    }
}
