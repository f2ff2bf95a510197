/*
 * Starts the owner presenter's auth login with the "wechat" key, the same call TypeSelectListener
 * makes with "wps".
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * Signs in with WeChat.
 */
class WeChatClickListener implements View.OnClickListener {

    private final LoginBaseFragment owner;

    WeChatClickListener(LoginBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loginPresenter.loginWithAuth("wechat");
    }
}
