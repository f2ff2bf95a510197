package com.dornemex.eas.eclite.ui;

import android.app.Application;

/**
 * Application base: keeps whether one of the app's screens is in the foreground.
 */
public class EContactApplication extends Application {

    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void onActivityResumed() {
        activityVisible = true;
    }

    public static void onActivityPaused() {
        activityVisible = false;
    }
}
