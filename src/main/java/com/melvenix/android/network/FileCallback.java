package com.melvenix.android.network;

import com.melvenix.android.domain.Attachment;

import java.util.List;

/**
 * Uploads files (ApiRequest.upload) and hears the outcome: onSuccess(uploaded count, file count,
 * the uploaded attachments), or onFailure(the file that failed, AbsException).
 */
public abstract class FileCallback {

    final List<Attachment> files;

    public FileCallback(List<Attachment> files) {
        this.files = files;
    }

    public abstract void onSuccess(Object... data);

    public abstract void onFailure(Object... data);
}
