/*
 * Runs when the delete dialog's confirm button is pressed. It sends a DeleteDepartmentRequest for
 * the owner's orgId. On success the owner finishes with RESULT_OK and intent_is_from_delete_curorg
 * set, and AddSonDepartmentActivity passes that flag on. On failure the server's error is toasted
 * and the screen stays open.
 */
package com.melvenix.android.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.dornemex.eas.eclite.message.api.DeleteDepartmentRequest;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * "删除" deletes the department; the screen closes telling the chart it is gone.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    private final OrgDepartmentEditActivity owner;

    DeleteConfirmListener(OrgDepartmentEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeleteDepartmentRequest request = new DeleteDepartmentRequest();
        request.orgId = owner.orgId;
        HttpClient.send(owner, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                // Nothing changes on screen before success, so a failed delete leaves the
                // department screen as it was.
                if (resp.isOk()) {
                    owner.setResult(OrgDepartmentEditActivity.RESULT_OK,
                            new Intent().putExtra("intent_is_from_delete_curorg", true));
                    owner.finish();
                } else {
                    ToastUtils.showToast(owner, resp.error);
                }
            }
        });
    }
}
