package com.melvenix.android.image;

import com.melvenix.android.util.UrlUtils;

/**
 * Addresses of photos.
 */
public class ImageHelper {

    public static String getAvatarUrl(String url) {
        return ImageLoadOptions.getSizedUrl(url, 180);
    }

    public static String getOriginalUrl(String url) {
        return url == null || url.length() == 0 ? url : UrlUtils.convertPhotoUrl(url);
    }
}
