package com.melvenix.android.network;

/**
 * The share of a download done so far, 0 to 100.
 */
public interface DownloadProgressListener {
    void onProgressUpdated(float progress);
}
