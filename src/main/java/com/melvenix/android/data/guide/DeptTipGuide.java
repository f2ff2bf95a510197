/*
 * Keeps whether the department-change tip is still due. The value is stored inverted as a "shown"
 * flag, so a never-written key reads false and the tip shows.
 */
package com.melvenix.android.data.guide;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The one-time tip on changing a colleague's department.
 */
public class DeptTipGuide {

    public static boolean shouldShow() {
        return !AppSettings.getInstance().getBoolean("guide_dept_tip_shown");
    }

    public static void setShouldShow(boolean show) {
        AppSettings.getInstance().putBoolean("guide_dept_tip_shown", !show);
    }
}
