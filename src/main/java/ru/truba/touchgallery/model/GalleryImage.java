package ru.truba.touchgallery.model;

import java.io.Serializable;

/**
 * An image of the gallery viewer: a file on the device (localPath) or an image on the server
 * (idOnServer, a path or address), with its size and kind.
 */
public class GalleryImage implements Serializable {

    public String localPath;
    public String idOnServer;
    public long mSize;
    public boolean isGifType;
    /** 0: sent as an image, 1: sent as a file. */
    public int fromServer;
    public boolean isSecFile;
}
