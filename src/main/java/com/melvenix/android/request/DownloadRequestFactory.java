package com.melvenix.android.request;

import com.melvenix.android.network.DownloadRequest;
import com.melvenix.android.network.DownloadTask;
import com.melvenix.android.util.UrlUtils;

/**
 * Makes the downloads: by full address, or an attachment's server path on the current server.
 */
public class DownloadRequestFactory {

    public static DownloadRequest create(String url, String savePath) {
        return new DownloadRequest(url, savePath);
    }

    public static DownloadTask createUrlTask(String url, String savePath) {
        return new DownloadRequest(url, savePath);
    }

    public static DownloadRequest createAttachmentRequest(String url, String savePath) {
        return new DownloadRequest(UrlUtils.convertPhotoUrl(url), savePath);
    }
}
