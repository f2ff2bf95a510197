package com.welrirex.imagechoose.view.fragment;

import android.widget.CompoundButton;

/**
 * The original box decides whether the images go as originals.
 */
class OriginalCheckListener implements CompoundButton.OnCheckedChangeListener {

    private final ImagePreviewFragment owner;

    OriginalCheckListener(ImagePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.original = isChecked;
    }
}
