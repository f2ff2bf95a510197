package ru.truba.touchgallery.model;

import java.io.Serializable;

/**
 * A picture the gallery shows by its address.
 */
public class GalleryLink implements Serializable {

    private static final long serialVersionUID = 1L;

    public String original_pic;
    public String contentType;
}
