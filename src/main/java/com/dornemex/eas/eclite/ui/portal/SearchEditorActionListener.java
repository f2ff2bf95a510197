/*
 * Runs a search with the field's text for any editor action the field reports, whatever its
 * actionId.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search key searches for the text typed.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    private final ApplicationAllSearchActivity owner;

    SearchEditorActionListener(ApplicationAllSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.searchApps(v.getText().toString());
        // Returning true marks the action as handled.
        return true;
    }
}
