/*
 * Drives hold-to-talk recording on the chat activity from raw touches, sharing its
 * isRecordCancelled flag: down clears the flag and starts recording, moves update the flag, up
 * stops and sends unless the flag is set, and a system cancel stops without sending.
 */
package com.dornemex.eas.eclite.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hold to talk: press starts recording, sliding up cancels, release sends.
 */
class VoiceSendTouchListener implements View.OnTouchListener {

    private final ChatActivity owner;

    VoiceSendTouchListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                owner.isRecordCancelled.set(false);
                owner.startVoiceRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the button, so a finger more than one button height above its
                // top (for a 50 px button, y below -50) marks the take cancelled; moving back down
                // clears the flag.
                owner.isRecordCancelled.set(event.getY() < -v.getHeight());
                return true;
            case MotionEvent.ACTION_UP:
                owner.stopVoiceRecording(!owner.isRecordCancelled.get());
                return true;
            case MotionEvent.ACTION_CANCEL:
                owner.stopVoiceRecording(false);
                return true;
            default:
                return false;
        }
    }
}
