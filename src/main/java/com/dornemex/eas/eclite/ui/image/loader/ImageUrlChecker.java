package com.dornemex.eas.eclite.ui.image.loader;

/**
 * Whether a picture lives on the network.
 */
public class ImageUrlChecker {

    /** Kinds of pictures the app loads. */
    public enum ImageType {
        IMAGELOGO
    }

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
