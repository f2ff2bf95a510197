package com.dornemex.common.config;

import android.os.Environment;

import com.melvenix.android.config.MelvenixApplication;

import java.io.File;

/**
 * Where the app keeps files the user sees.
 */
public class PathConfig {

    /** Saved pictures (QR cards, images). */
    public static final String imageDir = new File(MelvenixApplication.getContext()
            .getExternalFilesDir(Environment.DIRECTORY_PICTURES), "melvenix").getPath();
}
