package com.melvenix.android.network;

/**
 * A download the downloader runs; DownloadRequestFactory makes them.
 */
public class DownloadRequest extends DownloadTask {

    public DownloadRequest(String url, String savePath) {
        super(url, savePath);
    }
}
