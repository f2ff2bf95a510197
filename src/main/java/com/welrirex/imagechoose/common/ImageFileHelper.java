package com.welrirex.imagechoose.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The file behind a picked image: a path, or a content address the media store resolves.
 */
public class ImageFileHelper {

    public static File getFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        // Non-content text becomes a File as it stands, with no check that it exists.
        if (!url.startsWith("content://")) {
            return new File(url);
        }
        Cursor cursor = context.getContentResolver().query(Uri.parse(url),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // Null when the query returned no row or an empty path.
        return path == null ? null : new File(path);
    }
}
