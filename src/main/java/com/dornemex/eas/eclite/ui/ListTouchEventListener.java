/*
 * Hides the soft keyboard on any touch on the chat's message list.
 */
package com.dornemex.eas.eclite.ui;

import android.view.MotionEvent;

import com.melvenix.android.ui.view.MyTouchListView;
import com.melvenix.android.util.KeyboardUtils;

/**
 * A touch on the list puts the keyboard away.
 */
class ListTouchEventListener implements MyTouchListView.MyTouchEvent {

    private final ChatActivity owner;

    ListTouchEventListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Called for every touch event, whatever its action.
        KeyboardUtils.hideSoftInput(owner);
    }
}
