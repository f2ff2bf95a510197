/*
 * Empties the country search field, which any text watcher on it sees as an ordinary edit.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * Clears the search.
 */
class CountryClearClickListener implements View.OnClickListener {

    private final CountryCodeActivity owner;

    CountryClearClickListener(CountryCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.searchEdit.setText("");
    }
}
