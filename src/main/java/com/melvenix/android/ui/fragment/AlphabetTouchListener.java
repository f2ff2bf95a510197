/*
 * Maps where a touch falls on the letter bar to one of the fragment's sort keys and scrolls the
 * list to that key's position.
 */
package com.melvenix.android.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the side alphabet jumps to the contacts under the letter touched ("!" the top).
 */
class AlphabetTouchListener implements View.OnTouchListener {

    private final InviteFragment owner;

    AlphabetTouchListener(InviteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A bar that has not been laid out has no height to divide by, so the touch is left
        // unhandled.
        if (v.getHeight() <= 0) {
            return false;
        }
        // Example: with 26 keys on a 260-pixel bar, a touch at y 130 gives 130 / 260 * 26 = 13.
        int index = (int) (event.getY() / v.getHeight() * owner.sortKeys.length());
        // Touches dragged above or below the bar stay on the first or last key.
        index = Math.max(0, Math.min(owner.sortKeys.length() - 1, index));
        int position = owner.positionForSortKey(String.valueOf(owner.sortKeys.charAt(index)));
        // -2 jumps to the top; any other negative result leaves the list where it is.
        if (position == -2) {
            owner.listView.setSelection(0);
        } else if (position >= 0) {
            owner.listView.setSelection(position);
        }
        return true;
    }
}
