/*
 * Builds a WaveHelper over the wave view of the one login fragment passed to its constructor,
 * stores it in that fragment's own field, then starts it. Each constructor sets exactly one owner,
 * and run checks the email owner first, then XT, and falls through to the cloud owner when both
 * are null.
 */
package com.dornemex.eas.eclite.ui.login;

import com.galvonex.ui.view.WaveHelper;

/**
 * Starts a login screen's wave once its window is laid out.
 */
class DecorViewRunnable implements Runnable {

    private EmailLoginFragment emailLogin;
    private XTLoginFragment xtLogin;
    private CirrusCloudLoginFragment cirrusLogin;

    DecorViewRunnable(EmailLoginFragment owner) {
        emailLogin = owner;
    }

    DecorViewRunnable(XTLoginFragment owner) {
        xtLogin = owner;
    }

    DecorViewRunnable(CirrusCloudLoginFragment owner) {
        cirrusLogin = owner;
    }

    @Override
    public void run() {
        WaveHelper wave;
        if (emailLogin != null) {
            // The helper is stored in the fragment before start is called, so the fragment already
            // holds the running wave.
            wave = emailLogin.waveController = new WaveHelper(emailLogin.waveView);
        } else if (xtLogin != null) {
            wave = xtLogin.loginTimer = new WaveHelper(xtLogin.waveView);
        } else {
            wave = cirrusLogin.waveAnimator = new WaveHelper(cirrusLogin.waveView);
        }
        wave.start();
    }
}
