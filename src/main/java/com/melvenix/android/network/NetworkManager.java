package com.melvenix.android.network;

/**
 * Entry to the app's network parts; all of them hand on to NetworkEngine.
 */
public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final NetworkTaskManager taskManager = new NetworkTaskManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    public NetworkTaskManager getTaskManager() {
        return taskManager;
    }
}
