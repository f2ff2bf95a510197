package com.melvenix.android.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.melvenix.android.domain.UpdateInfo;
import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.update.UpdateManager;

/**
 * The about page's update check: a newer version is offered with its notes, and the update
 * service downloads and installs it; otherwise the page says it is up to date, or why the check
 * failed.
 */
class UpdateCallback implements UpdateManager.Callback {

    private final AboutFragment owner;

    UpdateCallback(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNewVersion(UpdateInfo info) {
        owner.mHandler.sendEmptyMessage(AboutHandler.HIDE_PROGRESS);
        owner.updateInfo = info;
        owner.lastestVersion = info.version;
        owner.updateTitle = info.title != null ? info.title : "发现新版本 " + info.version;
        owner.updateContent = info.content;
        owner.updateUrl = info.url;
        owner.alertDialog = new AlertDialog.Builder(owner).setTitle(owner.updateTitle)
                .setMessage(owner.updateContent).setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        owner.startService(new Intent(owner, UpdateBarService.class).putExtra("address", owner.updateUrl));
                    }
                }).show();
    }

    @Override
    public void onLatest() {
        owner.mHandler.sendEmptyMessage(AboutHandler.HIDE_PROGRESS);
        owner.showAlert("当前已是最新版本");
    }

    @Override
    public void onFail(String error) {
        owner.mHandler.sendEmptyMessage(AboutHandler.HIDE_PROGRESS);
        owner.showAlert(error);
    }
}
