package com.melvenix.android.ui.push;

import android.view.View;

/**
 * The title bar's back button closes the list.
 */
class FindBugsBackClickListener implements View.OnClickListener {

    private final FindBugsResultActivity owner;

    FindBugsBackClickListener(FindBugsResultActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
