package com.dornemex.eas.eclite.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dornemex.eas.eclite.support.popup.CallTipHelper;

/**
 * Message 1, a second after a hang-up with no call answered since: the caller-id tip goes.
 */
class PhoneHandler extends Handler {

    PhoneHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            CallTipHelper.dismissCallTip();
        }
    }
}
