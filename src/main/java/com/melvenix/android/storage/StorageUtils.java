/*
 * Returns true only when shared storage is mounted for reading and writing; read-only or removed
 * media give false.
 */
package com.melvenix.android.storage;

import android.os.Environment;

/**
 * The device's shared storage.
 */
public class StorageUtils {

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
