package com.welrirex.imagechoose.util;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import com.melvenix.android.config.MelvenixApplication;
import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's images by folder, new photo files, and the rotation kept in an image's EXIF.
 */
public class ImageFileUtil {

    private static final int[] DEGREES = {0, 90, 180, 270};
    private static final int[] ORIENTATIONS = {ExifInterface.ORIENTATION_NORMAL, ExifInterface.ORIENTATION_ROTATE_90,
            ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_ROTATE_270};

    /**
     * A new, empty photo file in the app's pictures folder.
     */
    public static File createImageFile() {
        File dir = MelvenixApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * The device's images from the media store: first a folder of all of them, then one per
     * folder, each newest first.
     */
    public static List<FolderInfo> queryFolders(Context context) {
        Map<String, FolderInfo> folders = new LinkedHashMap<String, FolderInfo>();
        FolderInfo all = new FolderInfo("所有图片");
        folders.put("", all);
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            String path = cursor.getString(0);
            if (path == null || !new File(path).exists()) {
                continue;
            }
            ImageData image = new ImageData(path, cursor.getLong(1), cursor.getLong(3));
            image.setRotateDegree(readRotateDegree(path));
            String name = cursor.getString(2) == null ? "" : cursor.getString(2);
            if (!folders.containsKey(name)) {
                folders.put(name, new FolderInfo(name));
            }
            ImageInfoItem item = new ImageInfoItem(image);
            folders.get(name).images.add(item);
            all.images.add(item);
        }
        if (cursor != null) {
            cursor.close();
        }
        return new ArrayList<FolderInfo>(folders.values());
    }

    /**
     * The rotation, 0/90/180/270, an image's EXIF asks for; 0 when it has none.
     */
    public static int readRotateDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            for (int i = 0; i < ORIENTATIONS.length; i++) {
                if (ORIENTATIONS[i] == orientation) {
                    return DEGREES[i];
                }
            }
        } catch (IOException e) {
            // not an image with EXIF
        }
        return 0;
    }

    /**
     * Writes the rotation into the image's EXIF.
     */
    public static void saveDegree(String path, int degree) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ORIENTATIONS[(degree % 360) / 90]));
            exif.saveAttributes();
        } catch (IOException e) {
            // the file is gone or not a JPEG: nothing to rotate
        }
    }
}
