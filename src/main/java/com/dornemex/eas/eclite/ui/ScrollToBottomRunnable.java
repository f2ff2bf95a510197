package com.dornemex.eas.eclite.ui;

/**
 * Scrolls to the newest message after the list settled.
 */
class ScrollToBottomRunnable extends ScrollListRunnable {

    ScrollToBottomRunnable(ChatActivity owner) {
        super(owner);
    }
}
