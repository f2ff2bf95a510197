package com.dornemex.eas.eclite.ui.image.loader;

/**
 * Kinds of pictures the app loads.
 */
public class ImageUrlChecker {

    public enum ImageType {
        IMAGELOGO
    }
}
