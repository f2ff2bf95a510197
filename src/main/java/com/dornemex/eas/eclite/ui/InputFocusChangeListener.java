/*
 * Scrolls the chat to its newest message when the input gains focus.
 */
package com.dornemex.eas.eclite.ui;

import android.view.View;

/**
 * Focusing the input scrolls to the newest message.
 */
class InputFocusChangeListener implements View.OnFocusChangeListener {

    private final ChatActivity owner;

    InputFocusChangeListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            owner.scrollToBottom();
        }
    }
}
