/*
 * Turns a tap on an image in the single-picture grid into a result. It wraps that image's data in
 * a one-element list and posts a SelectResultEvent on the shared event bus for subscribers to
 * handle.
 */
package com.welrirex.imagechoose.view.fragment;

import com.welrirex.imagechoose.model.event.result.SelectResultEvent;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.view.adapter.GalleryAdapter;

import java.util.Collections;

/**
 * A tap on the single-picture picker's image chooses it.
 */
class ImageClickListener implements GalleryAdapter.OnImageSelectListener {

    private final PictureChooseFragment owner;

    ImageClickListener(PictureChooseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageClick(int position) {
        SelectResultEvent event = new SelectResultEvent();
        event.setEventType(0);
        // singletonList is immutable, so subscribers can read the single chosen image but cannot
        // add to the list.
        event.setSelectedImages(Collections.singletonList(owner.imageAdapter.getItem(position).imageInfo));
        ImageEventBus.getInstance().post(event);
    }

    /**
     * This grid hides its check boxes, so no check taps arrive and nothing needs handling.
     */
    @Override
    public void onImageCheck(int position) {
    }
}
