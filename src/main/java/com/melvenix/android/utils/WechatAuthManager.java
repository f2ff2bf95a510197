package com.melvenix.android.utils;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Sign-in through WeChat or WPS: asks the app to authorise and keeps its answer.
 */
public class WechatAuthManager {

    private static WechatAuthManager instance;
    private SendAuth.Resp authResp;

    public static WechatAuthManager getInstance() {
        if (instance == null) {
            instance = new WechatAuthManager();
        }
        return instance;
    }

    /**
     * Asks for a sign-in of the given type ("wechat" or "wps") and keeps the answer.
     */
    public SendAuth.Resp sendAuth(String type) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = type;
        authResp = req.send();
        return authResp;
    }

    public SendAuth.Resp getAuthResp() {
        return authResp;
    }

    public void setAuthResp(SendAuth.Resp authResp) {
        this.authResp = authResp;
    }
}
