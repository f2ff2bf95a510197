package com.dornemex.eas.eclite.ui;

import android.widget.AbsListView;

/**
 * Notes whether the list shows its end, and loads older messages when its top is reached.
 */
class ListScrollListener implements AbsListView.OnScrollListener {

    private final ChatActivity owner;

    ListScrollListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        owner.isAtBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (firstVisibleItem == 0 && visibleItemCount > 0 && visibleItemCount < totalItemCount) {
            owner.loadMsgByTime(System.currentTimeMillis());
        }
    }
}
