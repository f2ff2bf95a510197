/*
 * Forwards start and cancel to the WaveView it was built with; cancel maps to the view's stop,
 * which ends any running animation.
 */
package com.galvonex.ui.view;

/**
 * Starts and stops a screen's wave.
 */
public class WaveHelper {

    private final WaveView waveView;

    public WaveHelper(WaveView waveView) {
        this.waveView = waveView;
    }

    public void start() {
        waveView.start();
    }

    public void cancel() {
        waveView.stop();
    }
}
