/*
 * Lists VisitType titles in visit_type_item rows and keeps the ticked ones in its own list. Each
 * row is drawn checked when that list holds its type.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import com.dornemex.eas.eclite.base.adapter.CommonListAdapter;
import com.melvenix.android.model.VisitType;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The visit types to tick for a field check-in.
 */
public class VisitTypeAdapter extends CommonListAdapter<VisitType> {

    private final ArrayList<VisitType> selected = new ArrayList<VisitType>();

    public VisitTypeAdapter(Context context, List<VisitType> types) {
        super(context, R.layout.visit_type_item);
        setDataList(types);
    }

    /**
     * Ticks the type at the position, or unticks it.
     */
    public void toggle(int position) {
        VisitType type = getItem(position);
        // remove returns true when the type was ticked, so one call unticks it; otherwise the type
        // is added. Toggling twice restores the state, with VisitType.equals deciding matches.
        if (!selected.remove(type)) {
            selected.add(type);
        }
        notifyDataSetChanged();
    }

    public ArrayList<VisitType> getSelectedVisits() {
        // This is the live list, so changes to it show at the next redraw.
        return selected;
    }

    @Override
    protected void bindView(VisitType type, View view, int position) {
        CheckedTextView text = (CheckedTextView) view;
        text.setText(type.getTitle());
        text.setChecked(selected.contains(type));
    }
}
