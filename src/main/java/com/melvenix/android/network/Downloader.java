/*
 * Adapts NetworkEngine's download callbacks to this package's listeners: the engine's percent goes
 * to the progress listener, and its end status becomes either a completion or an error.
 */
package com.melvenix.android.network;

import android.content.Context;

import com.galvonex.network.NetworkEngine;

import java.io.File;

/**
 * Runs downloads through the app's transport; the listeners are called on the main thread.
 */
public class Downloader {

    /**
     * Starts the download and returns its id for cancel.
     */
    public int download(final DownTask task, Context context, final DownloadProgressListener progress,
                        final DownloadCompletionListener completion, Object tag) {
        // The save path is wrapped in a File, and the engine's return value goes straight back as
        // the id that cancel takes.
        return NetworkEngine.getInstance().download(task.getUrl(), new File(task.getSavePath()),
                new NetworkEngine.DownloadListener() {
                    @Override
                    public void onProgress(int percent) {
                        // Either listener may be null; a missing one only skips its own calls.
                        if (progress != null) {
                            progress.onProgressUpdated(percent);
                        }
                    }

                    @Override
                    public void onEnd(int status) {
                        if (completion == null) {
                            return;
                        }
                        // A status of 0 means success and a negative status is a network error, so
                        // a positive one such as 404 gives onError(task, false, 404).
                        if (status == 0) {
                            completion.onCompleted(task);
                        } else {
                            completion.onError(task, status < 0, status);
                        }
                    }
                });
    }

    public void cancel(int id) {
        NetworkEngine.getInstance().cancel(id);
    }
}
