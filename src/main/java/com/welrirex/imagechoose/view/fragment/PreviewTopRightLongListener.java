package com.welrirex.imagechoose.view.fragment;

import android.view.View;

/**
 * A long press on the preview's send sends the images as originals.
 */
class PreviewTopRightLongListener extends PreviewTopRightListener implements View.OnLongClickListener {

    PreviewTopRightLongListener(ImagePreviewFragment owner) {
        super(owner);
    }

    @Override
    public boolean onLongClick(View v) {
        send(true);
        return true;
    }
}
