package com.welrirex.imagechoose.model.bean;

import java.io.Serializable;

/**
 * An image of the picker's grid and whether it is chosen.
 */
public class ImageInfoItem implements Serializable {

    public final ImageData imageInfo;
    public boolean checked;

    public ImageInfoItem(ImageData imageInfo) {
        this.imageInfo = imageInfo;
    }
}
