package com.dornemex.eas.eclite.support;

import com.melvenix.android.util.BusHelper;

/**
 * Posts an event on the app's bus.
 */
public class EventBus {

    public static void post(Object event) {
        BusHelper.post(event);
    }
}
