package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task later on the main thread; stop drops it.
 */
public class ChatMediaHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void schedule(long delayMillis, Runnable task) {
        stop();
        handler.postDelayed(task, delayMillis);
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
