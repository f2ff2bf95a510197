/*
 * Toggles the torch by passing the opposite of the owner's flashOn to setFlashlight.
 */
package com.google.zxing.preview;

import android.view.View;

/**
 * The light button switches the torch.
 */
class FlashlightClickListener implements View.OnClickListener {

    private final QrCodeCameraPreviewActivity owner;

    FlashlightClickListener(QrCodeCameraPreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.setFlashlight(!owner.flashOn);
    }
}
