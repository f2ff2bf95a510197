/*
 * Dialog button handler that turns an app's Android field into a package name and opens the
 * store's details page for that package.
 */
package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.eas.eclite.model.AppInfo;

/**
 * "确定" on the install offer opens the app's store page.
 */
class DownloadAppDialogListener implements DialogInterface.OnClickListener {

    private final ChatActivity owner;
    private final AppInfo appInfo;

    DownloadAppDialogListener(ChatActivity owner, AppInfo appInfo) {
        this.owner = owner;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String pkg = appInfo.getAndroid() == null ? "" : appInfo.getAndroid().split("://")[0];
        try {
            owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (Exception e) {
            dialog.dismiss();
        }
    }
}
