/*
 * Each time it runs, passes the current search text, trimmed, to the country presenter's search.
 */
package com.dornemex.eas.eclite.ui.login;

/**
 * Filters the list by the search text.
 */
class CountrySearchRunnable implements Runnable {

    private final CountryCodeActivity owner;

    CountrySearchRunnable(CountryCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.countryPresenter.search(owner.searchEdit.getText().toString().trim());
    }
}
