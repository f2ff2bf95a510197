package com.dornemex.eas.eclite.ui;

import com.melvenix.android.ui.adapter.ChatMessageAdapter;

/**
 * The top row came into view: load the older page.
 */
class LoadMoreListener implements ChatMessageAdapter.OnLoadMoreListener {

    private final ChatActivity owner;

    LoadMoreListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        owner.loadMsgByTime(System.currentTimeMillis());
    }
}
