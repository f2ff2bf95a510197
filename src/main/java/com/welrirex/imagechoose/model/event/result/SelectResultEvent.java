/*
 * A plain holder filled through setters; unset fields read 0, false and null. The image list is
 * stored as given, not copied, so later changes to it show through the event.
 */
package com.welrirex.imagechoose.model.event.result;

import com.welrirex.imagechoose.model.bean.ImageData;

import java.util.List;

/**
 * The images chosen to send (type 0), and whether they go as originals.
 */
public class SelectResultEvent {

    private int eventType;
    private boolean original;
    private List<ImageData> selectedImages;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public boolean isOriginal() {
        return original;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public List<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void setSelectedImages(List<ImageData> selectedImages) {
        this.selectedImages = selectedImages;
    }
}
