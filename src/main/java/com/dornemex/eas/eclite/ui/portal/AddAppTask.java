package com.dornemex.eas.eclite.ui.portal;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.common.net.api.portal.AppAddRequest;
import com.dornemex.eas.eclite.model.PortalApp;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.util.AsyncTaskResult;
import com.melvenix.android.util.AsyncTaskTask;
import com.melvenix.android.util.ToastUtils;

/**
 * Adds the app to the user's apps on the server and stores it on this device, then shows it as added and returns it to
 * the caller.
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
        Response added = HttpClient.execute(new AppAddRequest(app.getAppId()), new Response());
        if (!added.isOk()) {
            throw new IllegalStateException(added.error);
        }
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
