package com.melvenix.android.data.prefs;

/**
 * Chat settings, on the app's settings store.
 */
public class ChatPrefs extends AppSettings {

    /** Whether the robot chat is offered: 0 off, otherwise on (the default). */
    public static int getRobotStatus() {
        return prefs().getInt("robot_status", 1);
    }
}
