package com.galvonex.qrcode;

/**
 * The text a QR code holds.
 */
public class QrCodeResult {

    private final String text;

    public QrCodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
