package com.melvenix.android.util;

import android.view.View;

import com.melvenix.client.R;

/**
 * Counts quick taps on a view: each tap within the window of the one before adds to the count;
 * when the window passes without a tap, the count is complete.
 */
public class ClickCountUtils {

    public interface Listener {

        void onClickCounted(View v, int clickCount);

        void onClicksCompleted(View v, int clickCount);
    }

    /** Call on each tap of the view. */
    public static void watch(final View view, long windowMillis, final Listener listener) {
        Object tag = view.getTag(R.id.click_count);
        final int[] count = tag instanceof int[] ? (int[]) tag : new int[1];
        view.setTag(R.id.click_count, count);
        count[0]++;
        listener.onClickCounted(view, count[0]);
        final int seen = count[0];
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count[0] == seen) {
                    count[0] = 0;
                    listener.onClicksCompleted(view, seen);
                }
            }
        }, windowMillis);
    }
}
