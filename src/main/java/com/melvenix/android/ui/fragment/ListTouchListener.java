/*
 * Tracks vertical finger movement on the to-do list and shows or hides the one-key-done bar once
 * the finger has moved more than SLOP pixels from the last anchor.
 */
package com.melvenix.android.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the one-key-done bar while the finger moves up the list, hides it when it moves down.
 */
class ListTouchListener implements View.OnTouchListener {

    private static final int SLOP = 20;
    private final TodoNoticeFragment owner;
    private float lastY;

    ListTouchListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The anchor resets on each finger-down and after each toggle. Example: down at 500,
            // then a move to 470 gives dy -30, which shows the bar and moves the anchor to 470.
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - lastY;
            if (dy < -SLOP) {
                owner.showOneKeyDone();
                lastY = event.getY();
            } else if (dy > SLOP) {
                owner.hideOneKeyDone();
                lastY = event.getY();
            }
        }
        // Returning false lets the list scroll as usual.
        return false;
    }
}
