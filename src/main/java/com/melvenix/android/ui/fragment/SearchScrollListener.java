/*
 * Loads the next page of web search results. When the list is scrolled to its last row, the footer
 * is idle and results exist, it raises the page counter for the current search type, sets the
 * footer to Loading and runs the search again with the same keyword.
 */
package com.melvenix.android.ui.fragment;

import android.widget.AbsListView;

import com.melvenix.android.ui.view.FooterView;

/**
 * Loads the next page of the web search's kind when the list is scrolled to its footer.
 */
class SearchScrollListener implements AbsListView.OnScrollListener {

    private final SearchFromWebFragment owner;

    SearchScrollListener(SearchFromWebFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Returns unless the last row is visible: rows 10 to 19 of 20 give 10 + 10 = 20. The Idle
        // check allows only one load at a time.
        if (total == 0 || first + visible < total || owner.loadingFooter.getState() != FooterView.FooterState.Idle
                || owner.searchListAdapter.getCount() == 0) {
            return;
        }
        switch (owner.searchType) {
            case 4:
                owner.limit4++;
                break;
            case 5:
                owner.limit5++;
                break;
            case 6:
                owner.limit6++;
                break;
            case 7:
                owner.limit7++;
                break;
            case 9:
                owner.limit9++;
                break;
            // Search types other than 4, 5, 6, 7 and 9 have no paging, so nothing loads.
            default:
                return;
        }
        // Loading is set before the search starts, so the Idle check turns away further scroll
        // callbacks until the footer is reset.
        owner.loadingFooter.setState(FooterView.FooterState.Loading);
        owner.startSearch(owner.searchKeyword);
    }
}
