/*
 * A plain holder filled through setters. ImageChoosePresenterImpl.onPreviewResult ignores it
 * unless eventType is 1. Otherwise it takes the original flag and copies each item's checked state
 * onto the grid image with the same path, so previewItems must be non-null in that case.
 */
package com.welrirex.imagechoose.model.event.result;

import com.welrirex.imagechoose.model.bean.ImageInfoItem;

import java.util.List;

/**
 * The preview's images with their check states (type 1), and the original flag.
 */
public class PreviewResultEvent {

    private int eventType;
    private List<ImageInfoItem> previewItems;
    private boolean original;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public List<ImageInfoItem> getPreviewItems() {
        return previewItems;
    }

    public void setPreviewItems(List<ImageInfoItem> previewItems) {
        this.previewItems = previewItems;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }
}
