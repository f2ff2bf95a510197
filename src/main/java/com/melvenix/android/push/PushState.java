package com.melvenix.android.push;

/**
 * The push connection's state: connected or not, and the failed attempts since the last success.
 */
public class PushState {
    private static boolean connected;
    private static int retryCount;

    public static boolean isConnected() {
        return connected;
    }

    static void setConnected(boolean value) {
        connected = value;
        if (value) {
            retryCount = 0;
        }
    }

    public static int getRetryCount() {
        return retryCount;
    }

    static int addRetry() {
        return ++retryCount;
    }

    static void clear() {
        connected = false;
        retryCount = 0;
    }
}
