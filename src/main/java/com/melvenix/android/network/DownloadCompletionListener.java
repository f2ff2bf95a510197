package com.melvenix.android.network;

/**
 * The end of a download: complete, or failed (networkError: no connection; else the server's
 * HTTP status). The file is unchanged or cannot be resumed in the last two.
 */
public interface DownloadCompletionListener {
    void onCompleted(DownTask task);

    void onError(DownTask task, boolean networkError, int status);

    void onNotChanged();

    void onResumeUnavailable();
}
