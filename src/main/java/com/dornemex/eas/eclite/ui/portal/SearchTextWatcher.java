/*
 * Watches the search field. Once its text is empty or only spaces, it empties the shared results
 * and hides the empty view. Only afterTextChanged acts; the other two callbacks do nothing.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Clearing the search text clears the results.
 */
class SearchTextWatcher implements TextWatcher {

    private final ApplicationAllSearchActivity owner;

    SearchTextWatcher(ApplicationAllSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing happens until the first search reply has built the adapter. For the text "  "
        // the trimmed length is 0, so the results are cleared.
        if (s.toString().trim().length() == 0 && owner.searchAdapter != null) {
            owner.searchResults.clear();
            owner.searchAdapter.notifyDataSetChanged();
            owner.emptyView.setVisibility(View.GONE);
        }
    }
}
