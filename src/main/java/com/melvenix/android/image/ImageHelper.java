package com.melvenix.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.melvenix.android.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Addresses of photos, and photos taken on the device made ready to send.
 */
public class ImageHelper {

    public static String getAvatarUrl(String url) {
        return ImageLoadOptions.getSizedUrl(url, 180);
    }

    public static String getOriginalUrl(String url) {
        return url == null || url.length() == 0 ? url : UrlUtils.convertPhotoUrl(url);
    }

    /**
     * A copy of the photo at most 1280 pixels on its longer side, as a JPEG in the app's cache;
     * the photo itself when it cannot be read.
     */
    public static String compressImage(Context context, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(context.getCacheDir(), "compressed_" + new File(path).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                throw new IOException("Photo could not be encoded");
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }

    /**
     * How far the photo is turned, from its EXIF orientation: 0, 90, 180 or 270.
     */
    public static int getRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            return orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
