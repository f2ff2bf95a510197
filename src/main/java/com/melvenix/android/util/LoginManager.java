/*
 * Both logins send a request with EidManager's team id through HttpClient, optionally behind the
 * shared loading dialog, and report through LoginCallback once the response arrives. On success
 * the returned user goes into CurrentUser before the callback runs; the password login first
 * stores the returned token in EnvConfig. The dialog is dismissed on every response, whether or
 * not this call showed it.
 */
package com.melvenix.android.util;

import android.app.Activity;

import com.dornemex.app.core.config.EidManager;
import com.dornemex.eas.eclite.model.CurrentUser;
import com.dornemex.eas.eclite.model.account.JoinEidRequest;
import com.dornemex.eas.eclite.model.account.JoinEidResponse;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordRequest;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordResponse;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.data.prefs.EnvConfig;

/**
 * Signs in to the current team (EidManager's): with the session token kept, or with an account
 * and password.
 */
public class LoginManager {

    public interface LoginCallback {
        void onLoginSuccess();

        void onLoginFailed(String error);
    }

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The request set here carries only the team id.
     */
    public void loginWithToken(Activity activity, final LoginCallback callback, boolean showProgress) {
        JoinEidRequest request = new JoinEidRequest();
        request.setEid(EidManager.getInstance().getOpenEid());
        progress(activity, showProgress);
        HttpClient.send(activity, request, new JoinEidResponse(), new Listener<JoinEidResponse>() {
            @Override
            public void onDataReceived(JoinEidResponse resp) {
                LoadingDialogHelper.getInstance().dismiss();
                // An OK response without joined is reported as a failure with a waiting-for-review
                // message instead of the server's error.
                if (resp.isOk() && resp.joined) {
                    CurrentUser.put(resp.user);
                    callback.onLoginSuccess();
                } else {
                    callback.onLoginFailed(resp.isOk() ? "等待管理员审核" : resp.error);
                }
            }
        });
    }

    public void loginWithPassword(Activity activity, String account, String password, final LoginCallback callback, boolean showProgress) {
        PhonePasswordRequest request = new PhonePasswordRequest();
        request.phone = account;
        request.password = password;
        request.eid = EidManager.getInstance().getOpenEid();
        progress(activity, showProgress);
        HttpClient.send(activity, request, new PhonePasswordResponse(), new Listener<PhonePasswordResponse>() {
            @Override
            public void onDataReceived(PhonePasswordResponse resp) {
                LoadingDialogHelper.getInstance().dismiss();
                if (resp.isOk()) {
                    // The token is saved before CurrentUser and the callback, so code run by
                    // onLoginSuccess already sees it.
                    EnvConfig.setToken(resp.token);
                    CurrentUser.put(resp.user);
                    callback.onLoginSuccess();
                } else {
                    callback.onLoginFailed(resp.error);
                }
            }
        });
    }

    /**
     * With show false nothing is shown, yet the dismiss on the response still closes any dialog
     * another screen opened.
     */
    private void progress(Activity activity, boolean show) {
        if (show) {
            LoadingDialogHelper.getInstance().show(activity, "正在登录...");
        }
    }
}
