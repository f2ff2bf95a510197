package com.welrirex.imagechoose.view.fragment;

import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.presenter.image.ImagePreviewPresenter;

import java.util.List;

/**
 * The preview's side of its presenter: the images, and the size label once sizes are known.
 */
class PresenterCallback implements ImagePreviewPresenter.Callback {

    private final ImagePreviewFragment owner;

    PresenterCallback(ImagePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<ImageInfoItem> getImages() {
        return owner.imageList;
    }

    @Override
    public void onSizesLoaded() {
        if (owner.getView() != null) {
            owner.updateSizeText();
        }
    }
}
