/*
 * A small builder that opens the image chooser for a result. with creates it, singleMode sets the
 * mode and returns the builder for chaining, and startForResult launches the chooser. Single mode
 * adds the mode extra "picture"; otherwise no mode extra is sent.
 */
package com.galvonex.mediapicker.api.builder;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MultiImageChooseActivity;

/**
 * Opens the image picker for a result: one picture in single mode, else up to nine images.
 */
public class MediaPicker {

    private final Activity activity;
    private boolean single;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker with(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker singleMode(boolean single) {
        this.single = single;
        return this;
    }

    public void startForResult(int requestCode) {
        Intent intent = new Intent(activity, MultiImageChooseActivity.class);
        if (single) {
            intent.putExtra("mode", "picture");
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
