package com.welrirex.imagechoose.util;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.melvenix.android.util.FileOpener;

import java.io.File;

/**
 * The device camera.
 */
public class SystemUtil {

    /**
     * Asks the device's camera for a photo written to the file.
     */
    public static Intent createCameraIntent(Context context, File file) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, FileOpener.AUTHORITY, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }
}
