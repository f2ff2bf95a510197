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

    /**
     * The query of a link ("a://b?x=1&y=2") as names and values.
     */
    public static java.util.Map<String, String> parseQuery(String url) {
        java.util.Map<String, String> params = new java.util.LinkedHashMap<String, String>();
        int start = url == null ? -1 : url.indexOf('?');
        if (start >= 0) {
            for (String pair : url.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }

    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
