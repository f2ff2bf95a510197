package com.dornemex.eas.eclite.ui.login;

import com.dornemex.eas.eclite.protocol.account.AccountInfoResponse;
import com.dornemex.eas.eclite.protocol.account.TokenVerifyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.util.ToastUtils;

/**
 * The old login screens' replies: a verified SMS code logs in, account info goes to the screen,
 * a phone not yet registered goes on to its SMS code.
 */
class LoginFrameCallback implements Listener<Response> {

    private final LoginReqBaseFrameActivity owner;

    LoginFrameCallback(LoginReqBaseFrameActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(Response resp) {
        if (resp instanceof AccountInfoResponse) {
            owner.onLoginResponse((AccountInfoResponse) resp);
        } else if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
        } else if (resp instanceof TokenVerifyResponse) {
            owner.checkCode = ((TokenVerifyResponse) resp).code;
            owner.requestPhoneLogin(owner.userName);
        } else {
            owner.action = "register";
            owner.gotoVerificationCode();
        }
    }
}
