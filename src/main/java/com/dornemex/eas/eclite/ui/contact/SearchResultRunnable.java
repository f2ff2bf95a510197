/*
 * Puts a finished search's matches into the result adapter and makes the result list visible; the
 * list is shown even when the search found nothing.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

import com.dornemex.eas.eclite.search.ContactSearchItem;

import java.util.List;

/**
 * Shows the people a search found.
 */
class SearchResultRunnable implements Runnable {

    private final PersonContactsSelectActivity owner;
    private final List<ContactSearchItem> items;

    SearchResultRunnable(PersonContactsSelectActivity owner, List<ContactSearchItem> items, String query) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void run() {
        owner.searchResultAdapter.setData(items);
        owner.searchResultList.setVisibility(View.VISIBLE);
    }
}
