package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.message.openapi.LightAppTokenRequest;
import com.dornemex.eas.eclite.message.openapi.LightAppTokenResponse;
import com.dornemex.eas.eclite.model.AppInfo;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.MsgItem;
import com.dornemex.eas.eclite.support.net.Listener;
import com.dornemex.xuntong.lightapp.runtime.LightAppRuntime;

/**
 * Opens a message's link app once its token came.
 */
class LightAppTokenCallback implements Listener<LightAppTokenResponse> {

    private final ChatActivity owner;
    private final AppInfo appInfo;
    private final MsgItem msg;
    private final int position;
    private final Group group;

    LightAppTokenCallback(ChatActivity owner, AppInfo appInfo, MsgItem msg, int position, Group group,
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
            LightAppRuntime.openApp(owner, appInfo, "ticket=" + resp.token);
        } else {
            owner.showErrorToast(resp.error);
        }
    }
}
