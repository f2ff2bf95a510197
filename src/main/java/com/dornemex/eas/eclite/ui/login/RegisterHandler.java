/*
 * Runs on the main looper, so startCountDown, which updates views, happens on the UI thread
 * whichever thread sends message 19. Every other code is ignored.
 */
package com.dornemex.eas.eclite.ui.login;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 19: the code was sent, so the resend countdown starts.
 */
class RegisterHandler extends Handler {

    private final ECRegisterRealActivity owner;

    RegisterHandler(ECRegisterRealActivity owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 19) {
            owner.startCountDown();
        }
    }
}
