/*
 * Mirrors download progress into the update notification's bar and percent text, reposting it on
 * each update. At 100 percent it also builds an install intent for the saved package through
 * FileProvider, makes it the notification's tap action and starts the installer at once.
 */
package com.melvenix.android.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.melvenix.android.network.DownloadProgressListener;
import com.melvenix.android.util.FileOpener;
import com.melvenix.client.R;

import java.io.File;

/**
 * Shows the update's progress in its notification; once all is there, the notification and the
 * installer open the new package.
 */
class DownloadSuccessListener implements DownloadProgressListener {

    private final UpdateBarService service;
    private final String saveFileName;

    DownloadSuccessListener(UpdateBarService service, String saveFileName) {
        this.service = service;
        this.saveFileName = saveFileName;
    }

    @Override
    public void onProgressUpdated(float progress) {
        // The cast truncates, so progress 99.9 shows 99 percent and the install branch waits until
        // a value of at least 100 arrives.
        int percent = (int) progress;
        service.notification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, percent, false);
        service.notification.contentView.setTextViewText(R.id.update_notification_progresstext, percent + "%");
        if (percent >= 100) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(FileProvider.getUriForFile(service, FileOpener.AUTHORITY, new File(saveFileName)),
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed because a service, not an activity, starts the installer, and the
            // read grant lets it open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            service.notification.contentView.setTextViewText(R.id.update_notification_title, "下载完成，点击安装");
            service.notification.contentIntent = PendingIntent.getActivity(service, 0, install,
                    PendingIntent.FLAG_IMMUTABLE);
            service.startActivity(install);
        }
        service.notificationManager.notify(UpdateBarService.notifyId, service.notification);
    }
}
