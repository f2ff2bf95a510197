package com.dornemex.eas.eclite.ui.image.loader;

/**
 * Whether a picture lives on the network.
 */
public class ImageUrlChecker {

    public static boolean isNetworkUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
