package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * An image chosen on the device: its file, shown as the thumbnail and sent as the original.
 */
public class ImageItem implements Serializable {

    private final String path;
    private String thumbUrl;
    private int rotateDegree;

    public ImageItem(String path) {
        this.path = path;
        this.thumbUrl = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    /** How far the photo is turned (degrees), as its EXIF says. */
    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public String getOriginalUrl() {
        return path;
    }
}
