/*
 * Pages older to-dos in from the message cache when the list comes to rest at its first row,
 * twenty at a time, and records on the activity where paging stands: the oldest loaded msgId, the
 * running loaded count and whether the cache has run out.
 */
package com.dornemex.eas.eclite.ui;

import android.widget.AbsListView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.MsgItem;

import java.util.List;

/**
 * Scrolled to the top of the unfiltered list, the older stored to-dos come in above.
 */
class TodoListScrollListener implements AbsListView.OnScrollListener {

    private final ChatMsgTodoActivity owner;

    TodoListScrollListener(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MsgItem first = owner.chatAdapter.getFirstMsg();
        // A non-empty filter keyword stops paging, and a null first message leaves no sendTime to
        // page back from.
        if (scrollState != SCROLL_STATE_IDLE || view.getFirstVisiblePosition() != 0 || owner.reachedTop
                || first == null || owner.filterKeyword != null && owner.filterKeyword.length() > 0) {
            return;
        }
        List<MsgItem> older = MsgCacheItem.loadBefore(owner.groupId, first.sendTime, 20);
        if (older.isEmpty()) {
            // An empty page marks the top, so every later idle stop at row 0 returns at once.
            owner.reachedTop = true;
        } else {
            owner.firstMessageId = older.get(0).msgId;
            owner.loadedCount += older.size();
            owner.chatAdapter.addOlder(older);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
