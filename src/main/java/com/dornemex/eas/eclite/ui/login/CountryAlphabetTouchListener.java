/*
 * Maps a touch on the vertical alphabet bar to a letter and scrolls the country list to the
 * position the adapter gives for that letter.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the alphabet bar ("#", then A to Z from top to bottom) jumps to that letter.
 */
class CountryAlphabetTouchListener implements View.OnTouchListener {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private final CountryCodeActivity owner;

    CountryAlphabetTouchListener(CountryCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The touch height is scaled to 27 slots; for example, y=150 on a 270-pixel bar gives 15,
        // which is "O". The floor of 1 on the height avoids dividing by zero before layout.
        int index = (int) (event.getY() / Math.max(v.getHeight(), 1) * LETTERS.length());
        // Touches dragged above or below the bar clamp to "#" or "Z".
        index = Math.max(0, Math.min(LETTERS.length() - 1, index));
        int position = owner.countryAdapter.getPositionForLetter(String.valueOf(LETTERS.charAt(index)));
        // A negative position is skipped, leaving the list where it is; the touch is consumed
        // either way.
        if (position >= 0) {
            owner.listView.setSelection(position);
        }
        return true;
    }
}
