package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * The "n new messages" tip scrolls up to the first unread one.
 */
class UnreadTipClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    UnreadTipClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        owner.messageListView.setSelection(0);
    }
}
