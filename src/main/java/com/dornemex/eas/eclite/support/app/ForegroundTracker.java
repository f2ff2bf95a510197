package com.dornemex.eas.eclite.support.app;

/**
 * Whether the app's screens are in the foreground.
 */
public class ForegroundTracker {

    private static boolean paused;

    public static void reset() {
        paused = false;
    }

    public static void setPaused(boolean isPaused) {
        paused = isPaused;
    }

    public static boolean isPaused() {
        return paused;
    }
}
