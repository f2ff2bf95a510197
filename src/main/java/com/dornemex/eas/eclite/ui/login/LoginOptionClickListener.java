package com.dornemex.eas.eclite.ui.login;

import android.view.View;

import com.melvenix.android.utils.WechatAuthManager;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * The other ways to log in under the old login forms: WPS signs in at once with its auth code,
 * WeChat's answer is read when the screen comes back (onResume), e-mail and phone open their
 * forms.
 */
class LoginOptionClickListener implements View.OnClickListener {

    static final int WPS = 0, WEIXIN = 1, EMAIL = 2, PHONE = 3;

    private final LoginBaseFrameActivity owner;
    private final int option;

    LoginOptionClickListener(LoginBaseFrameActivity owner, int option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        if (option == WPS) {
            SendAuth.Resp resp = WechatAuthManager.getInstance().sendAuth("wps");
            WechatAuthManager.getInstance().setAuthResp(null);
            ((LoginReqBaseFrameActivity) owner).loginWithCredentials(null, null, "WPS", resp.code, "0", null);
        } else if (option == WEIXIN) {
            WechatAuthManager.getInstance().sendAuth("wechat");
        } else if (option == EMAIL) {
            owner.gotoEmailLogin();
        } else {
            owner.gotoRegister();
        }
    }
}
