/*
 * Receives the light-app token reply for a message's link app, from either the chat or its to-do
 * list. On success it opens the app with the token, otherwise it shows the error.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;

import com.dornemex.eas.eclite.message.openapi.LightAppTokenRequest;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenResponse;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;
import com.melvenix.android.util.ToastUtils;

/**
 * Opens a message's link app once its token came (for the chat and its to-do list).
 */
class LightAppTokenCallback implements Listener<LightAppTokenResponse> {

    private final Activity owner;
    private final AppInfo appInfo;
    private final MsgItem msg;
    private final int position;
    private final Group group;

    /**
     * The message, position, group and request are accepted and stored, but onDataReceived uses
     * only the activity and the app info.
     */
    LightAppTokenCallback(Activity owner, AppInfo appInfo, MsgItem msg, int position, Group group,
                          LightAppTokenRequest request) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.msg = msg;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onDataReceived(LightAppTokenResponse resp) {
        if (resp.isOk()) {
            // The token is passed to the app as a "ticket=" parameter.
            LightAppRuntime.openApp(owner, appInfo, "ticket=" + resp.token);
        } else {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
