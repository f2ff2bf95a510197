package com.dornemex.eas.eclite.ui.login;

import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;

/**
 * Hands a login's steps to the old login screens' hooks.
 */
class LoginServiceCallback implements LoginListener {

    private final LoginReqBaseFrameActivity owner;

    LoginServiceCallback(LoginReqBaseFrameActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginStart() {
        owner.onLoginStart(owner.userName);
    }

    @Override
    public void onLoginSuccess(String userName) {
        // A user of several teams picks the one to work in (ECSelectCompanyActivity logs in to it).
        if (owner.enterprises.size() > 1 && !(owner instanceof ECSelectCompanyActivity)) {
            owner.gotoSelectCompany();
            return;
        }
        owner.reportLoginOk();
        owner.onLoginSucceed(userName);
        owner.onLoginFinished();
    }

    @Override
    public void onLoginFailed(String error) {
        owner.onLoginFailed(error);
    }

    @Override
    public void goVerificationCode() {
        owner.action = "active";
        owner.gotoVerificationCode();
    }
}
