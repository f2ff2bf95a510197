/*
 * Counts taps inside a two-second window that begins at the first tap, and on the fifth tap opens
 * the environment dialog of whichever activity built the listener.
 */
package com.dornemex.eas.eclite.ui.login;

import android.os.SystemClock;
import android.view.View;

/**
 * Five quick taps on the portrait open the environment dialog.
 */
class EnvironmentClickListener implements View.OnClickListener {

    private static final int TAPS = 5;
    private static final long WINDOW_MILLIS = 2000;

    private LoginActivity owner;
    private LoginReqBaseFrameActivity frame;
    private int taps;
    private long firstTap;

    EnvironmentClickListener(LoginActivity owner) {
        this.owner = owner;
    }

    EnvironmentClickListener(LoginReqBaseFrameActivity frame) {
        this.frame = frame;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // The first tap, or any tap after the window, starts a new count: taps at 0, 500, 1000,
        // 1500 and 1900 ms open the dialog, while a tap at 2100 ms counts as one.
        if (taps == 0 || now - firstTap > WINDOW_MILLIS) {
            taps = 0;
            firstTap = now;
        }
        if (++taps == TAPS) {
            // Reset here, so a sixth tap starts a new count.
            taps = 0;
            if (owner != null) {
                owner.showEnvironmentDialog();
            } else {
                frame.showEnvChooserDialog();
            }
        }
    }
}
