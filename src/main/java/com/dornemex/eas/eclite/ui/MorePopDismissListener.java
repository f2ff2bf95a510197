/*
 * Popup dismiss callback that passes false to the owning chat screen's updateMoreBadge each time
 * the popup it is set on closes.
 */
package com.dornemex.eas.eclite.ui;

import android.widget.PopupWindow;

/**
 * Closing the plus menu clears its badge.
 */
class MorePopDismissListener implements PopupWindow.OnDismissListener {

    private final ChatActivity owner;

    MorePopDismissListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.updateMoreBadge(false);
    }
}
