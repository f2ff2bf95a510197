/*
 * Debounces the country search: each edit shows or hides the clear button and restarts a 300 ms
 * timer on the owner's handler.
 */
package com.dornemex.eas.eclite.ui.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches 300 ms after the last keystroke; the clear button shows while there is text.
 */
class CountrySearchWatcher implements TextWatcher {

    private final CountryCodeActivity owner;

    CountrySearchWatcher(CountryCodeActivity owner) {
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
        owner.clearSearchButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        // Removing the pending run first means a burst of typing triggers a single search, 300 ms
        // after the last key.
        owner.handler.removeCallbacks(owner.searchRunnable);
        owner.handler.postDelayed(owner.searchRunnable, 300);
    }
}
