package com.melvenix.android.ui.activity;

import android.view.View;

/**
 * The title bar's close button of the search screen.
 */
class OrgClickListener implements View.OnClickListener {

    private final SearchCommonActivity owner;

    OrgClickListener(SearchCommonActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
