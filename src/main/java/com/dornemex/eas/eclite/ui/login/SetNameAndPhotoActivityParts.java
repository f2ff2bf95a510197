package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;

import com.melvenix.android.dailog.ListDialog;

import org.apache.commons.io.FileUtils;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Gets the chosen photo into the screen's file: a gallery pick is copied there (a camera photo
 * is there already).
 */
class PhotoFileTask implements Callable<Object> {

    private final SetNameAndPhotoActivity owner;

    PhotoFileTask(SetNameAndPhotoActivity owner) {
        this.owner = owner;
    }

    @Override
    public Object call() throws Exception {
        if (owner.uri != null) {
            owner.createPhotoFile();
            try (InputStream in = owner.getContentResolver().openInputStream(owner.uri)) {
                FileUtils.copyInputStreamToFile(in, owner.file);
            }
        }
        return owner.file;
    }
}

/**
 * Where the avatar comes from: the camera or the gallery.
 */
class CameraDialog {

    static final int AVATAR = 1;

    static void show(final Activity activity, int type, Object extra) {
        final SetNameAndPhotoActivity owner = (SetNameAndPhotoActivity) activity;
        new ListDialog(activity).showItems(Arrays.asList("拍照", "从相册选择"), new ListDialog.SelectActionListener() {
            @Override
            public void onSelectedAction(int tag) {
                if (tag == 0) {
                    owner.takePhoto();
                } else {
                    owner.pickFromGallery();
                }
            }
        });
    }
}
