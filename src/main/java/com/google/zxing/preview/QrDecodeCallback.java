package com.google.zxing.preview;

import com.galvonex.scan.callback.ScanCallback;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

/**
 * The end of reading a code from an album picture or the camera: the wait ends, a failure is
 * told, the camera reads on once a shown text is closed.
 */
class QrDecodeCallback implements ScanCallback {

    private final QrCodeCameraPreviewActivity owner;

    QrDecodeCallback(QrCodeCameraPreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onContinue() {
        owner.scanOn();
    }

    @Override
    public void onFailure(String errorMessage) {
        LoadingDialogHelper.getInstance().dismiss();
        ToastUtils.showToast(owner, errorMessage);
    }

    @Override
    public void onSuccess(int code, Object data) {
        LoadingDialogHelper.getInstance().dismiss();
    }
}
