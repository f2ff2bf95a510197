/*
 * Keeps two timestamps per page activity in a static map: creation and load start, each parsed
 * from a millisecond string, and Long.parseLong throws on any other text. When a finished load is
 * reported, it logs how long the load took and the gap since creation. It then zeroes the start so
 * each load is logged once. An entry stays in the map until clear removes it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.utils.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Times a light-app page: when it was created and when its load started, and logs how long the
 * load took once it finished.
 */
public class LightAppTimeRecorder {

    private static final Map<Activity, long[]> TIMES = new HashMap<Activity, long[]>();

    /**
     * Creates a zeroed pair on first use, so the two record calls can come in either order.
     */
    private static long[] times(Activity page) {
        long[] times = TIMES.get(page);
        if (times == null) {
            times = new long[2];
            TIMES.put(page, times);
        }
        return times;
    }

    public static void recordCreateTime(Activity page, String millis) {
        times(page)[0] = Long.parseLong(millis);
    }

    public static void recordLoadStartTime(Activity page, String millis) {
        times(page)[1] = Long.parseLong(millis);
    }

    public static void setLoadFinished(Activity page, boolean finished) {
        // A zero start means no load is pending, for example after an earlier finish was already
        // logged, so nothing is logged.
        if (finished && times(page)[1] > 0) {
            long[] times = times(page);
            LogHelper.d("LightAppTime", page.getClass().getSimpleName() + " loaded in "
                    + (System.currentTimeMillis() - times[1]) + " ms, " + (times[1] - times[0]) + " ms after create");
            times[1] = 0;
        }
    }

    public static void clear(Activity page) {
        TIMES.remove(page);
    }
}
