/*
 * Runnable that selects the last row of the chat list when an adapter is set.
 */
package com.dornemex.eas.eclite.ui;

/**
 * Scrolls the list to its newest message.
 */
class ScrollListRunnable implements Runnable {

    private final ChatActivity owner;

    ScrollListRunnable(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.messageAdapter != null) {
            // Header views come before the adapter rows, so count plus headers minus one is the
            // last index; for example 10 messages and 1 header select position 10.
            owner.messageListView.setSelection(owner.messageAdapter.getCount()
                    + owner.messageListView.getHeaderViewsCount() - 1);
        }
    }
}
