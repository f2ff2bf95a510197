package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * An image chosen on the device: its file, shown as the thumbnail and sent as the original.
 */
public class ImageItem implements Serializable {

    private final String path;

    public ImageItem(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return path;
    }

    public String getOriginalUrl() {
        return path;
    }
}
