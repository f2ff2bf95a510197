/*
 * Opens an existing file in an app that views its type. The MIME type comes from the extension of
 * the given name, not the file, and the file is shared as a FileProvider content URI with read
 * permission granted; a missing file or no viewer ends in a toast.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Opens a local file in the app that views its type, chosen by the name's extension.
 */
public class FileOpener {

    public static final String AUTHORITY = "com.melvenix.client.fileprovider";

    public void openFile(String name, File file, Activity activity) {
        if (file == null || !file.exists()) {
            ToastUtils.showToast(activity, "文件不存在");
            return;
        }
        // A null name or one without a dot gives an empty extension, so no type is found and the
        // wildcard type is used; "Report.PDF" gives "pdf".
        String ext = name != null && name.lastIndexOf('.') != -1 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(activity, "没有可以打开此文件的应用");
        }
    }
}
