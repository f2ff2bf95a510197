/*
 * Stops the update service once its download completes or fails. On failure it first rewrites the
 * notification's title and reposts it under the same id.
 */
package com.melvenix.android.service;

import com.melvenix.android.network.DownTask;
import com.melvenix.android.network.DownloadCompletionListener;
import com.melvenix.client.R;

/**
 * Ends the update service with its download; a failed download says so in the notification.
 */
class DownloadErrorListener implements DownloadCompletionListener {

    private final UpdateBarService service;

    DownloadErrorListener(UpdateBarService service) {
        this.service = service;
    }

    @Override
    public void onCompleted(DownTask task) {
        service.stopSelf();
    }

    @Override
    public void onError(DownTask task, boolean networkError, int status) {
        // networkError picks the text: a connection failure mentions the network, and any other
        // failure just says the download failed.
        service.notification.contentView.setTextViewText(R.id.update_notification_title,
                networkError ? "网络连接失败，新版本下载未完成" : "新版本下载失败");
        service.notificationManager.notify(UpdateBarService.notifyId, service.notification);
        service.stopSelf();
    }

    /**
     * These two outcomes call no stopSelf, so the service keeps running after them.
     */
    @Override
    public void onNotChanged() {
    }

    @Override
    public void onResumeUnavailable() {
    }
}
