/*
 * Sends images from the preview. send collects the checked images from the owner's list in order;
 * if none are checked, it checks and sends the image on the current page. It then returns the
 * check states to the picker through finishWithResult and posts a SelectResultEvent on the bus. A
 * tap passes the owner's original flag, and the long-press subclass calls send with true.
 */
package com.welrirex.imagechoose.view.fragment;

import android.view.View;

import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.model.event.result.SelectResultEvent;
import com.welrirex.imagechoose.util.ImageEventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Send from the preview: with nothing checked the image shown is sent; the check states go
 * back to the picker, then the checked images are sent.
 */
class PreviewTopRightListener implements View.OnClickListener {

    /**
     * Package-visible so the long-press subclass works on the same preview.
     */
    final ImagePreviewFragment owner;

    PreviewTopRightListener(ImagePreviewFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        send(owner.original);
    }

    /**
     * Final so the long-press subclass can call it but cannot override it.
     */
    final void send(boolean original) {
        List<ImageData> images = new ArrayList<ImageData>();
        for (ImageInfoItem item : owner.imageList) {
            if (item.checked) {
                images.add(item.imageInfo);
            }
        }
        // Marking the shown image as checked ensures the picker also records it as chosen when the
        // check states are returned.
        if (images.isEmpty()) {
            ImageInfoItem shown = owner.imageList.get(owner.pagerAdapter.currentPosition);
            shown.checked = true;
            images.add(shown.imageInfo);
        }
        // The check states, including the fallback check above, are returned before the event is
        // posted.
        owner.finishWithResult();
        SelectResultEvent event = new SelectResultEvent();
        event.setEventType(0);
        event.setOriginal(original);
        event.setSelectedImages(images);
        ImageEventBus.getInstance().post(event);
    }
}
