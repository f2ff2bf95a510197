/*
 * Tapping the button runs a search on the owner with the search field's current text, which is
 * passed untrimmed.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.view.View;

/**
 * The search button searches for the text typed.
 */
class SearchButtonClickListener implements View.OnClickListener {

    private final ApplicationAllSearchActivity owner;

    SearchButtonClickListener(ApplicationAllSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.searchApps(owner.searchEdit.getText().toString());
    }
}
