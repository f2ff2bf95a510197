/*
 * Handles a tap on the preview's check box. It counts the checked images in the owner's list,
 * refuses a new check once maxSize are already checked, and otherwise stores the box state on the
 * current page's image, then refreshes the send button and the size text.
 */
package com.welrirex.imagechoose.view.fragment;

import android.view.View;
import android.widget.Toast;

import com.welrirex.imagechoose.model.bean.ImageInfoItem;

/**
 * Checks or unchecks the image shown, up to the limit.
 */
class CheckBoxClickListener implements View.OnClickListener {

    private final ImagePreviewFragment owner;

    CheckBoxClickListener(ImagePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int checked = 0;
        for (ImageInfoItem item : owner.imageList) {
            checked += item.checked ? 1 : 0;
        }
        // The box has already toggled when onClick runs, so isChecked means a check is being
        // added. For example, with maxSize 9 and 9 already checked, the tenth check is undone and
        // a toast is shown. Unchecking is never refused.
        if (owner.checkBox.isChecked() && checked >= owner.maxSize) {
            owner.checkBox.setChecked(false);
            Toast.makeText(owner.getContext(), "最多只能选择" + owner.maxSize + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        owner.imageList.get(owner.pagerAdapter.currentPosition).checked = owner.checkBox.isChecked();
        owner.updateRightButton();
        owner.updateSizeText();
    }
}
