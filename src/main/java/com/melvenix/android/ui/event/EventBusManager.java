/*
 * Keeps one process-wide list of callbacks: register and unregister change it under the instance
 * lock, and post hands each event to every registered callback, skipping any that cannot take the
 * event's type.
 */
package com.melvenix.android.ui.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands posted events to the registered callbacks that take their type.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();
    private final List<EventBusCallback<?>> callbacks = new ArrayList<EventBusCallback<?>>();

    public interface EventBusCallback<T> {
        void onEvent(T event);
    }

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(EventBusCallback<?> callback) {
        // Equal callbacks are added only once, so a callback registered twice still gets each
        // event once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void unregister(EventBusCallback<?> callback) {
        callbacks.remove(callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void post(Object event) {
        List<EventBusCallback<?>> copy;
        // Delivery works on a snapshot, so a callback may register or unregister while an event is
        // delivered, and callbacks run outside the lock.
        synchronized (this) {
            copy = new ArrayList<EventBusCallback<?>>(callbacks);
        }
        for (EventBusCallback callback : copy) {
            try {
                // A callback for another event type throws ClassCastException here; catching it
                // lets the remaining callbacks still get the event.
                callback.onEvent(event);
            } catch (ClassCastException e) {
                // the callback takes another event type
            }
        }
    }
}
