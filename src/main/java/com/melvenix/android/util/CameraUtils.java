package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Intents of the camera, the gallery and the crop screen.
 */
public class CameraUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    public static void takePhoto(Activity activity, int requestCode, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
    }

    public static Intent getGalleryIntent(Activity activity) {
        return new Intent(Intent.ACTION_PICK).setType("image/*");
    }

    public static Intent getCropIntent(Activity activity, Uri uri) {
        return new Intent("com.android.camera.action.CROP").setDataAndType(uri, "image/*")
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1);
    }

    public static String newPhotoFileName() {
        return "photo_" + System.currentTimeMillis() + ".jpg";
    }
}
