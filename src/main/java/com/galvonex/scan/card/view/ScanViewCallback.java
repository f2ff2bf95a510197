package com.galvonex.scan.card.view;

/**
 * The card capture screen as the card presenter drives it.
 */
public interface ScanViewCallback {
    void startBlinkAnimation();

    void stopBlinkAnimation();

    int[] getPreviewSize();

    void hideBottomMulti();
}
