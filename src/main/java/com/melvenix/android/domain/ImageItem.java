package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A picked or filtered image: its path, thumbnail and rotation.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String thumbUrl;
    private int rotateDegree;

    public ImageItem(String path) {
        this.path = path;
        this.thumbUrl = path;
    }

    public String getPath() {
        return path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
