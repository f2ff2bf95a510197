/*
 * Loads the next page of to-dos when scrolling reaches the last row.
 */
package com.melvenix.android.ui.fragment;

import android.widget.AbsListView;

import com.melvenix.android.ui.view.FooterView;

/**
 * Loads the next page of to-dos when the list is scrolled to its footer.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    private final TodoNoticeFragment owner;

    ListScrollListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Paging needs a non-empty list, no load in progress and an Idle footer; LoadCallback sets
        // TheEnd or Error, and either one stops paging.
        if (first + visible >= total && owner.noticeAdapter.getCount() > 0 && !owner.isLoading.get()
                && owner.loadingFooter.getState() == FooterView.FooterState.Idle) {
            // false asks for the next page rather than a pull refresh.
            owner.loadData(false);
        }
    }
}
