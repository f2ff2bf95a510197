package com.dornemex.eas.eclite.config;

import com.dornemex.eas.eclite.ui.utils.AppContextHolder;

import java.io.File;

/**
 * Where the app keeps the images and voice files of chats.
 */
public class StoragePaths {

    public static String imageDir = dir("image");
    public static String voiceDir = dir("voice");

    private static String dir(String name) {
        File dir = new File(AppContextHolder.getContext().getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
