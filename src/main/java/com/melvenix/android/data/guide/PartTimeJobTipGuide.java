/*
 * Keeps whether the part-time job tip is still due. The flag is stored inverted under a "shown"
 * key in the shared settings store, so the tip shows until setShouldShow(false) is called.
 */
package com.melvenix.android.data.guide;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The one-time tip on part-time jobs.
 */
public class PartTimeJobTipGuide {

    public static boolean shouldShow() {
        return !AppSettings.getInstance().getBoolean("guide_parttimejob_tip_shown");
    }

    public static void setShouldShow(boolean show) {
        AppSettings.getInstance().putBoolean("guide_parttimejob_tip_shown", !show);
    }
}
