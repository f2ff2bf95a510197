package com.melvenix.android.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.config.MelvenixApplication;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders on the device and the files kept in them. Attachments are saved as file id
 * plus extension.
 */
public class AppStorage {

    public static String ATTACHMENT_DIR;
    /** Downloaded attachments: the attachment folder. */
    public static String DOWNLOAD_PATH;
    public static String VIDEO_DIR;

    static {
        init(MelvenixApplication.getContext());
    }

    /**
     * Places the folders in the application's own storage; the application calls it at start.
     */
    public static void init(Context context) {
        String root = context.getExternalFilesDir(null) + File.separator;
        ATTACHMENT_DIR = root + "attachment" + File.separator;
        DOWNLOAD_PATH = ATTACHMENT_DIR;
        VIDEO_DIR = root + "video" + File.separator;
    }

    /**
     * The length of a prepared video as m:ss, e.g. 0:42; 0:00 when it could not be read.
     */
    public static String getDurationText(MediaPlayer player, String path) {
        int seconds = Math.max(player.getDuration(), 0) / 1000;
        return seconds / 60 + ":" + String.format(Locale.US, "%02d", seconds % 60);
    }

    public static String getFileSize(String path) {
        return StringUtils.formatFileSize(new File(path).length());
    }

    public static boolean fileExists(String name) {
        return new File(ATTACHMENT_DIR + name).exists();
    }

    public static boolean isDownloaded(String name) {
        return new File(DOWNLOAD_PATH + name).exists();
    }
}
