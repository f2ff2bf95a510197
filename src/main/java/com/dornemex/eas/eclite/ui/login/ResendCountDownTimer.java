package com.dornemex.eas.eclite.ui.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * Counts down before a code may be asked for again: the button shows the seconds left and is
 * off until the end, when the other ways to get a code show too.
 */
class ResendCountDownTimer extends CountDownTimer {

    private final TextView button;
    private final View otherWays;

    ResendCountDownTimer(ECVerificationCodeActivity owner, long millisInFuture, long interval) {
        this(owner.phoneNumberText, owner.smsLoadingText, millisInFuture, interval);
    }

    ResendCountDownTimer(ECRegisterRealActivity owner, long millisInFuture, long interval) {
        this(owner.getCodeText, owner.smsLoadText, millisInFuture, interval);
    }

    private ResendCountDownTimer(TextView button, View otherWays, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.button = button;
        this.otherWays = otherWays;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText("重新发送(" + millisUntilFinished / 1000 + ")");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新发送");
        otherWays.setVisibility(View.VISIBLE);
    }
}
