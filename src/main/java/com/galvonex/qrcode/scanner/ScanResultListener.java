package com.galvonex.qrcode.scanner;

import com.galvonex.qrcode.QrScanResult;

/**
 * The scan screen as the camera scanner drives it.
 */
public interface ScanResultListener {
    /** A code was read from the camera. */
    void recognizeQrCode(QrScanResult data);

    /** The camera is open for the first time. */
    void initPresenter();

    /** The camera could not be opened. */
    void showCameraError();

    /** The camera may be used only once the user allows it. */
    void requestCameraPermission();
}
