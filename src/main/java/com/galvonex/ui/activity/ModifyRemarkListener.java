/*
 * On success, the owner closes with RESULT_OK. On failure, a toast is shown instead.
 */
package com.galvonex.ui.activity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.util.ToastUtils;

/**
 * The remarks are saved: the editor closes with RESULT_OK.
 */
class ModifyRemarkListener extends Response.Listener<String> {

    private final EditExtraFriendRemarkActivity owner;

    ModifyRemarkListener(EditExtraFriendRemarkActivity owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(String result) {
        owner.setResult(EditExtraFriendRemarkActivity.RESULT_OK);
        owner.finish();
    }

    @Override
    protected void onFail(NetworkException exception) {
        // Failure leaves the editor open with its input intact, so the user can save again.
        ToastUtils.showToast(owner, "保存失败，请重试");
    }
}
