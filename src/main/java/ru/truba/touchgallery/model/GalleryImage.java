package ru.truba.touchgallery.model;

import java.io.Serializable;

/**
 * An image the gallery shows: its id on the server (or local path), size, and kind.
 */
public class GalleryImage implements Serializable {

    private static final long serialVersionUID = 1L;

    public String idOnServer;
    public long mSize;
    public int isGifType;
    /** 0 a chat image, 1 an image file. */
    public int fromServer;
    public boolean isSecFile;
}
