package com.galvonex.scan.callback;

/**
 * The outcome of handling a scanned code: handled (code: 0 returned to the caller, 1 opened,
 * 2 shown), not readable, or go on scanning.
 */
public interface ScanCallback {
    void onContinue();

    void onFailure(String errorMessage);

    void onSuccess(int code, Object data);
}
