/*
 * Turns picked images into files ready to send: it resolves a path or uri to a file path, reads
 * the EXIF rotation and writes a smaller JPEG copy. The methods share no state. compressImage and
 * readPictureDegree work on a file path, so a content uri has to go through getRealPath first.
 */
package com.melvenix.android.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;

import com.dornemex.eas.eclite.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image files: their real path, rotation, and a smaller copy for sending.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * A file path from a path or a file/content uri.
     */
    public static String getRealPath(Context context, String uriOrPath) {
        // A plain path such as "/sdcard/a.jpg" parses with no scheme, so its path comes back
        // unchanged.
        Uri uri = Uri.parse(uriOrPath);
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // A content uri is resolved through the "_data" column of its first row; with no row, or
        // no cursor, the result is null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations fall to the default, so only the three pure turns give a
            // non-zero angle.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            // A missing or unreadable file counts as not turned.
            return 0;
        }
    }

    /**
     * A JPEG copy at most 1280 pixels a side; null when the file is no image.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // A file BitmapFactory cannot read leaves the bounds at zero or below, and that is the "no
        // image" case.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Halves by powers of two until the longest side is at most 2560 (twice MAX_SIDE), so the
        // decode stays cheap and the exact scaling below still has enough pixels. For example,
        // 4000x3000 stops at a sample of 2, giving about 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Never scales up. The 2000x1500 decode gets 1280/2000 = 0.64 and becomes 1280x960, while
        // a 800x600 image keeps a scale of 1 and is only re-encoded.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // Math.max keeps each side at least one pixel for very long, thin images.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // nanoTime names the file, so repeated compressions of the same source do not overwrite
        // each other.
        File out = new File(StoragePaths.imageDir, System.nanoTime() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(out);
            boolean encoded = scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return encoded ? out.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
