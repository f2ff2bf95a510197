/*
 * Handles the server's answer to the rename request. On success it returns the trimmed text of the
 * owner's name field under extra_org_name, which AddSonDepartmentActivity reads to update its
 * title and name row. On failure it toasts the error and leaves the screen open.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * The department is renamed: the new name goes back with RESULT_OK.
 */
class EditDepartmentCallback implements Listener<EmptyResponse> {

    private final OrgDepartmentEditActivity owner;

    EditDepartmentCallback(OrgDepartmentEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (resp.isOk()) {
            owner.setResult(OrgDepartmentEditActivity.RESULT_OK,
                    new Intent().putExtra("extra_org_name", owner.nameInput.getText().toString().trim()));
            owner.finish();
        } else {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
