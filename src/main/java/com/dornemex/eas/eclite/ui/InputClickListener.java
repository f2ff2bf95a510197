package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * A tap on the input puts the plus menu away and scrolls to the newest message.
 */
class InputClickListener implements View.OnClickListener {

    private final ChatActivity owner;

    InputClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.expressionPopup.hide();
        owner.scrollToBottom();
    }
}
