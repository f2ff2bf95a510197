package com.melvenix.android.util;

import com.melvenix.android.data.prefs.EnvConfig;

/**
 * Addresses on the current server environment.
 */
public class UrlUtils {

    /**
     * The full address of a server path; the leading slash is optional.
     */
    public static String buildUrl(String path) {
        return EnvConfig.getServer() + (path.startsWith("/") ? path : "/" + path);
    }

    /**
     * A photo's address: full addresses stay, server paths get the server.
     */
    public static String convertPhotoUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") ? url : buildUrl(url);
    }
}
