/*
 * Uploads a list of files one at a time through the network engine and collects the file ids the
 * server returns. upload copies the list; next takes the first item, queues its upload and calls
 * itself again from the success or failure callback, so each upload starts only after the previous
 * one ends. When the list is empty it shows the success toast if asked and passes the collected
 * ids to the callback.
 */
package com.melvenix.android.ui.helper;

import com.galvonex.network.NetworkEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.request.FileUploadRequest;
import com.melvenix.android.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads screenshots and recorded videos (their paths) to my files, one after another.
 */
public class ScreenshotUploader {

    public interface Callback {
        void onUploaded(List<String> fileIds);
    }

    private static final ScreenshotUploader INSTANCE = new ScreenshotUploader();

    public static ScreenshotUploader getInstance() {
        return INSTANCE;
    }

    /**
     * original: send the file as it is (the server keeps it so either way here); showResult:
     * toast the outcome.
     */
    public void upload(List<Object> files, boolean original, boolean showResult, Callback callback) {
        // Copying the list leaves the caller's list untouched while next removes items from the
        // copy.
        next(new ArrayList<Object>(files), new ArrayList<String>(), showResult, callback);
    }

    private void next(final List<Object> files, final List<String> ids, final boolean showResult,
                      final Callback callback) {
        // An empty input list reaches this branch at once, and the callback gets an empty id list.
        if (files.isEmpty()) {
            if (showResult) {
                ToastUtils.showToast(MelvenixApplication.getContext(), "已上传到我的文件");
            }
            if (callback != null) {
                callback.onUploaded(ids);
            }
            return;
        }
        // Items are plain Objects and String.valueOf turns each into a path; a File, for example,
        // gives its path.
        File file = new File(String.valueOf(files.remove(0)));
        NetworkEngine.getInstance().enqueue(new FileUploadRequest(file, new Response.Listener<String>() {
            @Override
            protected void onSuccess(String fileId) {
                ids.add(fileId);
                next(files, ids, showResult, callback);
            }

            @Override
            protected void onFail(NetworkException e) {
                if (showResult) {
                    ToastUtils.showToast(MelvenixApplication.getContext(), "上传失败");
                }
                // After a failure showResult is false for the rest of the run, so at most one
                // failure toast shows and the final success toast is skipped. The failed file adds
                // no id.
                next(files, ids, false, callback);
            }
        }));
    }
}
