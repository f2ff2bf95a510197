package com.welrirex.imagechoose.model.bean;

import java.io.Serializable;

/**
 * An image on the device: its path, size in bytes, date added (seconds) and the rotation to
 * show it with.
 */
public class ImageData implements Serializable {

    private final String path;
    private long size;
    private long date;
    private int rotateDegree;

    public ImageData(String path) {
        this.path = path;
    }

    public ImageData(String path, long size, long date) {
        this(path);
        this.size = size;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }
}
