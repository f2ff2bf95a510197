package com.galvonex.scan.callback;

/**
 * The outcome of reading a QR code, on the main thread.
 */
public interface DecodeCallback {

    void onStart();

    void onFailed(String errorMsg);

    void onSuccess(int resultType, Object result);
}
