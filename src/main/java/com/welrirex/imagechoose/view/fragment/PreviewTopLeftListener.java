package com.welrirex.imagechoose.view.fragment;

import android.view.View;

/**
 * Back on the preview returns its check states to the picker.
 */
class PreviewTopLeftListener implements View.OnClickListener {

    private final ImagePreviewFragment owner;

    PreviewTopLeftListener(ImagePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishWithResult();
    }
}
