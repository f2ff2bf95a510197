/*
 * Supplies the picker with photos from a ContentProvider registered under the media store's
 * authority, "media". install writes real JPEG files under the app's external DCIM folder, records
 * one row per file in a shared static list, and then registers the provider. query returns those
 * rows whatever it is asked.
 */
package com.welrirex.imagechoose.view.fragment;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.melvenix.client.TestApp;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photos for the picker: JPEG files listed by a media store (newest first).
 */
public class DeviceImages extends ContentProvider {

    /**
     * Static so that install and the provider instance Robolectric creates see the same rows. Each
     * install clears them.
     */
    private static final List<Object[]> ROWS = new ArrayList<>();

    /** Photos (folder/name) on the device, newest first, seen by the media store. */
    public static List<File> install(String... names) throws Exception {
        ROWS.clear();
        List<File> files = new ArrayList<>();
        File root = TestApp.app().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        for (int i = 0; i < names.length; i++) {
            // Only the red part varies, 40 per index, so files differ: i=1 gives rgb(40,120,200).
            File file = jpeg(new File(root, names[i]), Color.rgb(40 * i, 120, 200));
            // Values follow query's column order. "Camera/a.jpg" gets bucket "Camera". date_added
            // drops one day (86400 s) per index, 1700000000 then 1699913600, so the first name is
            // newest.
            ROWS.add(new Object[]{file.getPath(), file.length(), file.getParentFile().getName(), 1700000000L - i * 86400L});
            files.add(file);
        }
        Robolectric.setupContentProvider(DeviceImages.class, "media");
        return files;
    }

    /**
     * Overwrites any existing file with a solid 64x48 picture at JPEG quality 90, creating parent
     * folders first.
     */
    public static File jpeg(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Projection, selection, arguments and sort order are ignored. Rows come back in install
        // order, newest first.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_data", "_size", "bucket_display_name", "date_added"});
        for (Object[] row : ROWS) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
