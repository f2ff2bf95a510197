/*
 * Holds a download's source address and target file path, both fixed at construction, and hands
 * them to the downloader through the DownTask getters.
 */
package com.melvenix.android.network;

/**
 * A download of an address into a file.
 */
public class DownloadTask implements DownTask {

    private final String url;
    private final String savePath;

    public DownloadTask(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }
}
