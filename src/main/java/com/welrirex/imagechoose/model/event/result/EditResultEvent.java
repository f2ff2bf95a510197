/*
 * A plain holder of a type code and the edited images, filled through setters. Until set they read
 * 0 and null, and the list is stored as given, not copied.
 */
package com.welrirex.imagechoose.model.event.result;

import com.welrirex.imagechoose.model.bean.ImageData;

import java.util.List;

/**
 * Edited images (type 1), or none came back (type 2).
 */
public class EditResultEvent {

    private int type;
    private List<ImageData> editedImages;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ImageData> getEditedImages() {
        return editedImages;
    }

    public void setEditedImages(List<ImageData> editedImages) {
        this.editedImages = editedImages;
    }
}
