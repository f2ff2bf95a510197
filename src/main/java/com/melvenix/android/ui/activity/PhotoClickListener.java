package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.view.View;

/**
 * A tap on the photos: the camera for the first one, then the picker of the photos taken.
 */
class PhotoClickListener implements View.OnClickListener {

    private final MobileSignAddRemarkDialog owner;

    PhotoClickListener(MobileSignAddRemarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.mAttachments.isEmpty()) {
            owner.startCaptureWithTip(owner.tipsText.getText().toString());
        } else {
            Intent intent = new Intent(owner, PhotoPickerActivity.class);
            intent.putExtra("sl", owner.mAttachments);
            intent.putExtra("fromwhere", "waterMark");
            owner.startActivityForResult(intent, 2);
        }
    }
}
