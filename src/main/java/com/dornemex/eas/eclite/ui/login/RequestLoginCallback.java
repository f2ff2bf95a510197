/*
 * Handles the answer to a login request. On success it stores the token and the user before
 * calling onLoginSucceed, so the screen is told only after the session is saved. On failure it
 * passes the server's error text to onLoginFailed.
 */
package com.dornemex.eas.eclite.ui.login;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.data.prefs.EnvConfig;

/**
 * A login by code: keeps the session and tells the screen.
 */
class RequestLoginCallback implements Listener<PhonePasswordResponse> {

    private final LoginReqBaseFrameActivity owner;

    RequestLoginCallback(LoginReqBaseFrameActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(PhonePasswordResponse resp) {
        if (resp.isOk()) {
            EnvConfig.setToken(resp.token);
            CurrentUser.put(resp.user);
            owner.onLoginSucceed(resp.user.name);
        } else {
            owner.onLoginFailed(resp.error);
        }
    }
}
