/*
 * On each touch-down on the list, hides the soft keyboard and the owning chat's expression popup.
 */
package com.dornemex.eas.eclite.ui;

import android.view.MotionEvent;
import android.view.View;

import com.melvenix.android.util.KeyboardUtils;

/**
 * Touching the message list puts the keyboard and the plus menu away.
 */
class ChatListTouchListener implements View.OnTouchListener {

    private final ChatActivity owner;

    ChatListTouchListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideSoftInput(owner);
            owner.expressionPopup.hide();
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and handles item
        // clicks.
        return false;
    }
}
