package com.dornemex.eas.eclite.ui.portal;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PortalApp;
import com.melvenix.android.util.AsyncTaskResult;
import com.melvenix.android.util.AsyncTaskTask;
import com.melvenix.android.util.ToastUtils;

/**
 * Stores the app on this device, then shows it as added and returns it to the caller.
 */
class AddAppTask extends AsyncTaskTask<Void, Void, Void> {

    private final AppDetailActivity owner;
    private final PortalApp app;

    AddAppTask(AppDetailActivity owner, PortalApp app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void task(Void[] params) {
        owner.appDao.insert(app);
    }

    @Override
    public void result(AsyncTaskResult<Void> result) {
        if (result.stat == AsyncTaskResult.Stat.OK) {
            owner.bindAppInfo();
            owner.setResult(Activity.RESULT_OK, new Intent().putExtra("portal", app));
        } else {
            ToastUtils.showToast(owner, "添加失败");
        }
    }
}
