package com.dornemex.eas.eclite.ui.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the progress view on the main thread, and tells its callback when the time is up.
 */
class ProgressHandler extends Handler {

    static final int MSG_PROGRESS = 0;
    static final int MSG_FINISH = 1;

    private final TimerCircleProgressView view;

    ProgressHandler(TimerCircleProgressView view) {
        super(Looper.getMainLooper());
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_PROGRESS) {
            view.setProgress(msg.arg1);
        } else if (view.callback != null) {
            view.callback.finish();
        }
    }
}
