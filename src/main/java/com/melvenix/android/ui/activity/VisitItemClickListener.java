package com.melvenix.android.ui.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a visit type ticks or unticks it.
 */
class VisitItemClickListener implements AdapterView.OnItemClickListener {

    private final MobileSignAddRemarkDialog owner;

    VisitItemClickListener(MobileSignAddRemarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        owner.visitAdapter.toggle(position);
    }
}
