package com.dornemex.eas.eclite.ui;

import android.view.View;

import com.melvenix.android.ui.view.MsgTipBubble;

/**
 * The new-message bubble scrolls to the new messages and goes.
 */
class TipBubbleClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    TipBubbleClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.scrollToBottom();
        MsgTipBubble.release(owner.tipBubble);
    }
}
