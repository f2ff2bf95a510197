package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvenix.android.image.ImageUtils;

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

    /**
     * Whether the device has Wi-Fi, so that check-in by Wi-Fi can be offered.
     */
    public static boolean isWifiSignSupported() {
        return com.melvenix.android.config.MelvenixApplication.getContext().getApplicationContext()
                .getSystemService(android.content.Context.WIFI_SERVICE) != null;
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return ImageUtils.getRealPath(context, uri.toString());
    }

    /**
     * Whether there is storage to keep pictures (the app's own files always are).
     */
    public static boolean hasSdCard() {
        return com.dornemex.eas.eclite.ui.utils.AppContextHolder.getContext().getFilesDir() != null;
    }

    /**
     * A send time as "yyyy-MM-dd HH:mm:ss": milliseconds become that form; blank becomes null.
     */
    public static String normalizeSendTime(String sendTime) {
        if (sendTime == null || sendTime.trim().length() == 0) {
            return null;
        }
        if (sendTime.matches("\\d{10,}")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Long.parseLong(sendTime)));
        }
        return sendTime;
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && text.replace(" ", "").replace("-", "").matches("\\+?\\d{5,15}");
    }
}
