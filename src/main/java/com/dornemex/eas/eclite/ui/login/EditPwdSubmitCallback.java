/*
 * Handles the reply to ECEditPwdActivity's password change. On success the activity's newPassword
 * is stored through NetworkInfoHelper, a success toast is shown and the screen closes. On failure
 * the server's error is shown and the screen stays open.
 */
package com.dornemex.eas.eclite.ui.login;

import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.util.ToastUtils;

/**
 * A changed password replaces the stored one and the screen closes; a refusal is shown.
 */
class EditPwdSubmitCallback implements Listener<EmptyResponse> {

    private final ECEditPwdActivity owner;

    EditPwdSubmitCallback(ECEditPwdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(EmptyResponse resp) {
        if (resp.isOk()) {
            NetworkInfoHelper.setPassword(owner.newPassword);
            ToastUtils.showToast(owner, "密码修改成功");
            owner.finish();
        } else {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
