package com.dornemex.eas.eclite.ui.login;

import com.dornemex.core.api.http.account.UserNameResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * A phone that is still free to register goes on to its password.
 */
class RegisterCheckCallback implements Listener<UserNameResponse> {

    private final ECVerificationCodeActivity owner;

    RegisterCheckCallback(ECVerificationCodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(UserNameResponse resp) {
        if (resp.isOk()) {
            owner.gotoSetPassword();
        } else {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
