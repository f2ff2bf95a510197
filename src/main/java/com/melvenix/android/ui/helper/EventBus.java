/*
 * A single process-wide instance that passes a screenshot path to each registered listener.
 */
package com.melvenix.android.ui.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a new screenshot to the screens registered while they are in front.
 */
public class EventBus {

    public interface ScreenshotListener {
        void screenshot(String path);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final List<ScreenshotListener> listeners = new ArrayList<ScreenshotListener>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void register(ScreenshotListener listener) {
        // A second registration of the same listener is ignored, so each listener gets one call
        // per post.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ScreenshotListener listener) {
        listeners.remove(listener);
    }

    public void post(String screenshotPath) {
        // Iterates over a copy, so a listener can register or unregister during its callback
        // without a ConcurrentModificationException.
        for (ScreenshotListener listener : new ArrayList<ScreenshotListener>(listeners)) {
            listener.screenshot(screenshotPath);
        }
    }
}
