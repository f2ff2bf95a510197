/*
 * Sends a new password for the phone taken from the screen's intent and reports the outcome
 * through a ViewCallback rather than the inherited LoginListener. Both the SMS code and the
 * password are encrypted with the phone before they are sent. setViewCallback must be called
 * before the server answers, because a successful reply calls it without a check. A failed reply
 * only shows the server's error.
 */
package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.dornemex.base.utils.PasswordEncryptor;
import com.dornemex.eas.eclite.message.api.EmptyResponse;
import com.dornemex.eas.eclite.protocol.account.SetPasswordRequest;
import com.dornemex.eas.eclite.support.net.HttpClient;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

/**
 * Sets the password of the phone in the screen's intent, with the SMS code checked before
 * ("mPhone", "mCheckCode", "action"), then logs in with it.
 */
public class PasswordPresenter extends LoginPresenter {

    private ViewCallback viewCallback;

    public PasswordPresenter(Activity activity) {
        super(activity);
    }

    public void setViewCallback(ViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void savePassword(String password) {
        // The intent must carry extras. A missing "mCheckCode" is encrypted as an empty code.
        Bundle extras = activity.getIntent().getExtras();
        final String phone = extras.getString("mPhone");
        final String action = extras.getString("action");
        SetPasswordRequest request = new SetPasswordRequest();
        request.phone = phone;
        request.action = action;
        request.code = PasswordEncryptor.encrypt(phone, extras.getString("mCheckCode", ""));
        request.password = PasswordEncryptor.encrypt(phone, password);
        // The reply dismisses this dialog first, whether or not it succeeded.
        LoadingDialogHelper.getInstance().show(activity, "正在提交...", true, false);
        HttpClient.send(activity, request, new EmptyResponse(), new Listener<EmptyResponse>() {
            @Override
            public void onDataReceived(EmptyResponse resp) {
                LoadingDialogHelper.getInstance().dismiss();
                if (!resp.isOk()) {
                    ToastUtils.showToast(activity, resp.error);
                    return;
                }
                // A new account drops any session left from before, then signs in like the others.
                if ("register".equals(action)) {
                    viewCallback.onRegisterSuccess();
                }
                // onPasswordSaved runs for every successful action, after onRegisterSuccess when
                // the action is "register".
                viewCallback.onPasswordSaved();
            }
        });
    }

    public interface ViewCallback {

        void onPasswordSaved();

        void onRegisterSuccess();
    }
}
