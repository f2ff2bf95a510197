package com.dornemex.eas.eclite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures from bytes.
 */
public class BitmapUtils {

    /** The picture the bytes encode, or null when they are none. */
    public static Bitmap bytesToBitmap(byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The bitmap as PNG bytes. */
    public static byte[] toBytes(android.graphics.Bitmap bitmap) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
