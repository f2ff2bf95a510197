/*
 * Opens the image chooser in "picture" mode; the chosen picture returns to the preview activity's
 * onActivityResult.
 */
package com.google.zxing.preview;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.ui.activity.MultiImageChooseActivity;

/**
 * The album button picks one picture to read a code from.
 */
class AlbumClickListener implements View.OnClickListener {

    private final QrCodeCameraPreviewActivity owner;

    AlbumClickListener(QrCodeCameraPreviewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Request code 1 is how the owner tells this result from others.
        owner.startActivityForResult(new Intent(owner, MultiImageChooseActivity.class).putExtra("mode", "picture"), 1);
    }
}
