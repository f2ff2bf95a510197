/*
 * Network work that turns a picked image Uri into a file path on the worker thread and, on
 * success, passes that path and the original-image flag to sendImageMessage; a failure shows an
 * error toast saying the image could not be read. The path field is set in run and read in
 * onSuccess.
 */
package com.dornemex.eas.eclite.ui;

import android.net.Uri;

import com.dornemex.eas.eclite.config.StoragePaths;
import com.melvenix.android.network.NetworkTaskManager;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked image to the app's image folder and sends it.
 */
class SendImageUriTask extends NetworkTaskManager.Work<Object> {

    private final ChatActivity owner;
    private final Uri uri;
    private final boolean isOriginImage;
    private String path;

    SendImageUriTask(ChatActivity owner, Uri uri, boolean isOriginImage) {
        this.owner = owner;
        this.uri = uri;
        this.isOriginImage = isOriginImage;
    }

    @Override
    public void run(Object input) throws Exception {
        // A file Uri already names a local file, so its path is used without a copy.
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
            return;
        }
        // Any other Uri, such as a content one, is copied into a new .jpg in the image folder,
        // named after System.nanoTime(), for example 123456789.jpg.
        File file = new File(StoragePaths.imageDir, System.nanoTime() + ".jpg");
        // An exception from opening or copying leaves run with path unset.
        InputStream in = owner.getContentResolver().openInputStream(uri);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            IOUtils.copy(in, out);
        } finally {
            // Both streams are closed in finally whether or not the copy succeeded; closeQuietly
            // accepts null, so an output stream that was never opened is fine.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        path = file.getAbsolutePath();
    }

    @Override
    public void onSuccess(Object input) {
        owner.sendImageMessage(path, isOriginImage);
    }

    @Override
    public void onFail(Object input, Exception e) {
        owner.showErrorToast("图片读取失败");
    }
}
