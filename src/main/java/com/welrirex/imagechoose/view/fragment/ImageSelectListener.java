package com.welrirex.imagechoose.view.fragment;

import com.welrirex.imagechoose.view.adapter.GalleryAdapter;

/**
 * Taps on the multi-image picker's cells and check boxes go to its presenter.
 */
class ImageSelectListener implements GalleryAdapter.OnImageSelectListener {

    private final ImageChooseFragment owner;

    ImageSelectListener(ImageChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageClick(int position) {
        owner.presenter.clickImage(position);
    }

    @Override
    public void onImageCheck(int position) {
        owner.presenter.checkImage(position);
    }
}
