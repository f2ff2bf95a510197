/*
 * Handles the server's answer to the add-department request made by OrgDepartmentEditActivity. On
 * success it sets RESULT_OK with no data and finishes that screen; otherwise the screen stays open
 * and the server's error is shown as a toast.
 */
package com.melvenix.android.ui.activity;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * The new department is made: the screen closes with RESULT_OK, so the chart reloads.
 */
class AddDepartmentCallback implements Listener<EmptyResponse> {

    private final OrgDepartmentEditActivity owner;

    AddDepartmentCallback(OrgDepartmentEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (resp.isOk()) {
            owner.setResult(OrgDepartmentEditActivity.RESULT_OK);
            owner.finish();
        } else {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
