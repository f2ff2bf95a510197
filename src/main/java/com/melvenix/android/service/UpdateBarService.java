/*
 * Downloads an update package from the address given in the start intent and shows a progress
 * notification while it runs. onStartCommand reads the extras, builds a notification with a custom
 * layout showing 0%, posts it, then calls downloadUpdate. downloadUpdate takes the last path
 * segment of the address as the file name and resolves it through getDownloadFilePath. It then
 * hands the request to the shared downloader, with a success listener that receives this service
 * and the saved path.
 */
package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.DownloadRequest;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.request.DownloadRequestFactory;
import com.melvenix.android.storage.StorageUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import java.io.File;

public class UpdateBarService extends Service {

    /**
     * Fixed notification id, so a later start replaces the earlier notification instead of adding
     * a second one.
     */
    static final Integer notifyId = 123;
    private int titleId = 0;
    private String downloadAddress = "";
    NotificationManager notificationManager = null;
    Notification notification = null;

    Intent homeIntent = null;
    int downloadProgress = 0;

    /**
     * 开始下载包
     */
    private void downloadUpdate(String downloadAddress) {

        // Takes the text after the last slash, for example "a/b/app.apk" gives "app.apk". With no
        // slash, lastIndexOf returns -1 and the whole address is used.
        String saveTempFileName = downloadAddress.substring(downloadAddress.lastIndexOf("/") + 1);

        String saveFileName = getDownloadFilePath(saveTempFileName);

        DownloadRequest request = DownloadRequestFactory.create(downloadAddress, saveFileName);

        // The error listener only receives this service, not the path; the last argument is passed
        // as null.
        NetworkManager.getInstance().getDownloader().download(request, MelvenixApplication.getContext(), new DownloadSuccessListener(this, saveFileName), new DownloadErrorListener(this), null);

    }


    /**
     * Builds the full path inside a "download" folder on external storage. When StorageUtils
     * reports no card, it returns the initial value unchanged and creates no folder.
     */
    public String getDownloadFilePath(String fileName) {
        String fileFullPath = "";
        if (StorageUtils.isSdCardAvailable()) {
            String sdStr = Environment.getExternalStorageDirectory().getPath();
            File fileDir = new File(sdStr, "download");
            // Checks both existence and type, so a plain file with that name also leads to a
            // mkdirs call.
            if (!fileDir.exists() || !fileDir.isDirectory()) {
                fileDir.mkdirs();
            }
            File f = new File(fileDir, fileName);
            fileFullPath = f.getAbsolutePath();
        }
        return fileFullPath;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts the service; in that case nothing is
        // read and no download starts.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        titleId = intent.getIntExtra("titleId", 0);

        downloadAddress = intent.getStringExtra("address");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.notif_icon, "正在下载" + getString(R.string.app_name) + "新版本...", System.currentTimeMillis());

        // The notification is dismissed when the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        RemoteViews contentView = new RemoteViews(getPackageName(),
                R.layout.updata_notification);
        notification.contentView = contentView;
        homeIntent = new Intent(this, HomeMainFragmentActivity.class);

        // Tapping opens the home screen; request code and flags are both 0.
        notification.contentIntent = PendingIntent.getActivity(this, 0,
                homeIntent, 0);

        // Maximum 100, current 0, determinate, matching the "0%" text set below.
        notification.contentView.setProgressBar(R.id.update_notification_progressbar, 100, 0, false);
        notification.contentView.setTextViewText(R.id.update_notification_title, getString(R.string.app_name) + " 新版本更新中，请稍后...");
        notification.contentView.setTextViewText(R.id.update_notification_progresstext, "0%");

        // On a freshly built notification this raises the count from 0 to 1.
        notification.number = notification.number + 1;
        notificationManager.notify(notifyId, notification);

        downloadUpdate(downloadAddress);
        return super.onStartCommand(intent, flags, startId);

    }
}
