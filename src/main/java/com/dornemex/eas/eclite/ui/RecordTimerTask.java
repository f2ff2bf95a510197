/*
 * Timer task whose run, on the timer's thread, posts updateRecordTimer to the chat's UI thread,
 * where views may be changed.
 */
package com.dornemex.eas.eclite.ui;

import java.util.TimerTask;

/**
 * The recording's 100 ms tick, run on the main thread.
 */
class RecordTimerTask extends TimerTask {

    private final ChatActivity owner;

    RecordTimerTask(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                owner.updateRecordTimer();
            }
        });
    }
}
