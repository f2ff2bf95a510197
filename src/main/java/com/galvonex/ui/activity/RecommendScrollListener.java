/*
 * Asks the owner's presenter for the next page, passing owner.page, once the end of the list is
 * visible.
 */
package com.galvonex.ui.activity;

import android.widget.AbsListView;

/**
 * Reaching the list's end loads the next page.
 */
class RecommendScrollListener implements AbsListView.OnScrollListener {

    private final ExtraFriendRecommendActivity owner;

    RecommendScrollListener(ExtraFriendRecommendActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last item is on screen. For example, with 20 items, the first visible at
        // 15 and 5 visible, 15 + 5 ≥ 20. Lists of 0 or 1 items never trigger it.
        if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            owner.presenter.loadMore(owner.page);
        }
    }
}
