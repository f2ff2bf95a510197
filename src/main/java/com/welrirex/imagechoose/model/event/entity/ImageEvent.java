/*
 * A plain holder of a type code and an image url, both set through setters; until set they read 0
 * and null.
 */
package com.welrirex.imagechoose.model.event.entity;

/**
 * An image whose rotation was saved (type 1).
 */
public class ImageEvent {

    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
