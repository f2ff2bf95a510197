/*
 * Reads a text setting as a boolean: empty gives the default; only "true", in any case, is true.
 */
package com.melvenix.android.util;

import com.melvenix.android.data.prefs.AppSettings;

/**
 * The image-processing settings.
 */
public class ImageProcessPrefs {

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = AppSettings.getInstance().getString(key);
        return value.length() == 0 ? defaultValue : Boolean.parseBoolean(value);
    }
}
