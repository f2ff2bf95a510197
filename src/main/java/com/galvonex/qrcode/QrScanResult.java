package com.galvonex.qrcode;

/**
 * A code read by the scanner: its text and format (QR_CODE, EAN_13, ...).
 */
public class QrScanResult {

    private final String text;
    private final String format;

    public QrScanResult(String text, String format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public String getFormat() {
        return format;
    }
}
