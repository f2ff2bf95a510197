/*
 * Tells images by the path's ending, ignoring case: .jpg, .jpeg, .png, .bmp or .webp count; a null
 * path is not an image.
 */
package com.melvenix.android.util;

import java.util.Locale;

/**
 * Kinds of files by their name.
 */
public class FileTypeUtils {

    public static boolean isSupportedImage(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase(Locale.US);
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".bmp")
                || p.endsWith(".webp");
    }
}
