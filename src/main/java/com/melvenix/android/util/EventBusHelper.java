/*
 * Holds one Otto bus for the whole app and passes registrations to it; ThreadEnforcer.ANY lets
 * events be posted and subscribers registered from any thread.
 */
package com.melvenix.android.util;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus (Otto).
 */
public class EventBusHelper {

    private static final Bus bus = new Bus(ThreadEnforcer.ANY);

    public static Bus getInstance() {
        return bus;
    }

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }
}
