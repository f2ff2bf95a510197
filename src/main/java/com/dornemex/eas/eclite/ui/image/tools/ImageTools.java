/*
 * Static image helpers: a file-type check by name or extension, a JPEG writer that reads from a
 * content Uri, and a cache clear that only requests garbage collection.
 */
package com.dornemex.eas.eclite.ui.image.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Scales and compresses images.
 */
public class ImageTools {

    public static void clearCache() {
        System.gc();
    }

    public static boolean isImageType(String type) {
        if (type == null) {
            return false;
        }
        String t = type.toLowerCase();
        // The match is case-insensitive on the end of the string, so "photo.JPG" and "jpg" both
        // count, as does the bare word "image".
        return t.equals("image") || t.endsWith("jpg") || t.endsWith("jpeg") || t.endsWith("png") || t.endsWith("gif")
                || t.endsWith("bmp");
    }

    /**
     * Writes the image scaled to fit width x height as a JPEG of the given quality.
     */
    public static void compressImage(Context context, Uri uri, File out, int width, int height, int quality,
                                     boolean keepOriginal) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        if (bitmap == null) {
            return;
        }
        // The smaller ratio makes the image fit both bounds with its shape kept: 4000x3000 into
        // 1280x1280 gives 0.32, so 1280x960. Smaller images are enlarged, and each side is at
        // least 1 pixel.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int fitWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int fitHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // keepOriginal skips the scaling but still re-encodes the image as JPEG. An undecodable
        // stream writes no file.
        Bitmap scaled = keepOriginal ? bitmap : Bitmap.createScaledBitmap(bitmap, fitWidth, fitHeight, true);
        FileOutputStream fos = new FileOutputStream(out);
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        fos.close();
    }
}
