package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

/**
 * Screen sizes.
 */
public class DensityUtils {

    /**
     * A text size in pixels, scaled by the user's font size setting.
     */
    public static float convertSize(Context context, float px) {
        return px * context.getResources().getConfiguration().fontScale;
    }

    /**
     * Density-independent pixels in pixels, rounded.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
