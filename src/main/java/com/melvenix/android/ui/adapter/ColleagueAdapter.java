/*
 * Backs a list of colleagues whose rows are CheckedTextViews built in code. The visible rows come
 * from shown(), which returns the whole list, or, once setKeyword has set a non-empty keyword, a
 * fresh list of the people whose name contains it. getCount, getItem and getView each call shown()
 * again, so positions always index that filtered list. The picked list passed in is only read, to
 * set each row's check mark. Check marks are drawn only when the mode is WITH_CHECKBOX and
 * checking is enabled.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.dornemex.eas.eclite.model.ContactPerson;

import java.util.ArrayList;
import java.util.List;

/**
 * Colleagues, optionally with a check box showing who is picked and filtered by a keyword.
 */
public class ColleagueAdapter extends BaseAdapter {

    public enum Mode {
        NORMAL, WITH_CHECKBOX
    }

    private final Context context;
    private final List<ContactPerson> all;
    /**
     * Read only through contains, so the owner of this list does the picking; the adapter never
     * adds or removes entries.
     */
    private final List<ContactPerson> selected;
    private Mode mode = Mode.NORMAL;
    private boolean checkEnabled;
    private boolean sectionEnabled;
    private String keyword;
    private boolean showDivider;

    public ColleagueAdapter(Context context, List<ContactPerson> all, List<ContactPerson> selected, boolean showSection,
                            boolean showCheck) {
        this.context = context;
        this.all = all;
        this.selected = selected;
        this.sectionEnabled = showSection;
        this.checkEnabled = showCheck;
    }

    /**
     * Only stores the mode; unlike setKeyword it does not call notifyDataSetChanged, so rows show
     * the new mode on the next refresh.
     */
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    /**
     * Matching is a case-sensitive substring test on name only, and people with a null name drop
     * out whenever a keyword is set. Example: keyword "an" keeps "Dan" but not "ANNA".
     */
    private List<ContactPerson> shown() {
        if (keyword == null || keyword.length() == 0) {
            return all;
        }
        List<ContactPerson> list = new ArrayList<ContactPerson>();
        for (ContactPerson p : all) {
            if (p.name != null && p.name.contains(keyword)) {
                list.add(p);
            }
        }
        return list;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = convertView instanceof CheckedTextView ? (CheckedTextView) convertView
                : new CheckedTextView(context);
        ContactPerson person = shown().get(position);
        view.setPadding(24, 16, 24, 16);
        // Background resource 0 removes the divider drawable when the flag is off, so a recycled
        // row that had one loses it.
        view.setBackgroundResource(showDivider ? com.melvenix.client.R.drawable.bg_row_divider : 0);
        // A present job title follows two spaces: name "Li" with title "Engineer" gives "Li
        // Engineer".
        view.setText(person.name + (person.jobTitle == null ? "" : "  " + person.jobTitle));
        if (mode == Mode.WITH_CHECKBOX && checkEnabled) {
            view.setCheckMarkDrawable(selected.contains(person) ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
            view.setChecked(selected.contains(person));
        }
        return view;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        notifyDataSetChanged();
    }
}
