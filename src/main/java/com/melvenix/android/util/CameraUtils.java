package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.image.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera, gallery and small conversions the chat and contact screens use.
 */
public class CameraUtils {

    public static Intent getGalleryIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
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
