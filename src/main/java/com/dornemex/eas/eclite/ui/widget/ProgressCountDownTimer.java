/*
 * Turns a CountDownTimer's ticks into messages for the view's ProgressHandler, which applies them
 * on the main thread. Each tick posts the elapsed time in milliseconds as progress, and the end
 * posts the finish message.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.os.CountDownTimer;

/**
 * Drives the progress view: each tick reports the time gone, the end reports the finish.
 */
class ProgressCountDownTimer extends CountDownTimer {

    private final TimerCircleProgressView view;
    private final long totalTime;

    ProgressCountDownTimer(TimerCircleProgressView view, long totalTime, long interval, long progressInterval) {
        super(totalTime, progressInterval);
        this.view = view;
        this.totalTime = totalTime;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed time is total minus remaining, passed in arg1. For example, with totalTime 10000
        // and 7000 left, the progress is 3000.
        view.handler.obtainMessage(ProgressHandler.MSG_PROGRESS, (int) (totalTime - millisUntilFinished), 0).sendToTarget();
    }

    @Override
    public void onFinish() {
        view.handler.sendEmptyMessage(ProgressHandler.MSG_FINISH);
    }
}
