/*
 * One shared Otto bus serves the whole app, and register and unregister log rather than throw on
 * repeated or unknown subscribers.
 */
package com.melvenix.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus (Otto): screens register while shown; events reach their @Subscribe methods.
 */
public class BusHelper {

    /**
     * ThreadEnforcer.ANY lets any thread post, and subscribers run on the poster's thread, so
     * callers post from the main thread when screens must react.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    public static void register(Object subscriber) {
        try {
            BUS.register(subscriber);
        } catch (IllegalArgumentException e) {
            LogUtils.d("BusHelper", "already registered");
        }
    }

    public static void unregister(Object subscriber) {
        try {
            BUS.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            LogUtils.d("BusHelper", "not registered");
        }
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
