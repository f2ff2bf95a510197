/*
 * Puts a successful search reply into the search screen's shared result list, creating the adapter
 * on first use, and switches the empty view against the list. A failed reply keeps the old results
 * and shows the error.
 */
package com.dornemex.eas.eclite.ui.portal;

import android.view.View;

import com.dornemex.common.net.api.portal.AppSearchResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.ui.utils.ErrorNotifier;
import com.melvenix.android.ui.adapter.PortalAppAdapter;

/**
 * Shows the apps found, or the empty view when there are none.
 */
class AppSearchResponseListener implements Listener<AppSearchResponse> {

    private final ApplicationAllSearchActivity owner;

    AppSearchResponseListener(ApplicationAllSearchActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(AppSearchResponse resp) {
        if (!resp.isOk()) {
            ErrorNotifier.show(owner, resp.error);
            return;
        }
        // The list is refilled in place; it is the same object that is passed to the adapter when
        // the adapter is built.
        owner.searchResults.clear();
        owner.searchResults.addAll(resp.apps);
        // Only the first successful reply creates the adapter. Later replies reuse it, with the
        // showAddButton value that held at that time.
        if (owner.searchAdapter == null) {
            owner.searchAdapter = new PortalAppAdapter(owner, owner.searchResults, owner.searchKeywords, owner.appDao,
                    owner.showAddButton);
            owner.resultListView.setAdapter(owner.searchAdapter);
        }
        owner.searchAdapter.notifyDataSetChanged();
        // Afterwards exactly one of the empty view and the result list is visible.
        boolean empty = owner.searchResults.isEmpty();
        owner.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        owner.resultListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
