package com.dornemex.eas.eclite.ui.utils;

/**
 * The id a network picture is cached under: its address without the query, as a hash.
 */
public class ImageIdUtils {

    public static String getImageId(String url) {
        int q = url.indexOf('?');
        return Integer.toHexString((q < 0 ? url : url.substring(0, q)).hashCode());
    }
}
