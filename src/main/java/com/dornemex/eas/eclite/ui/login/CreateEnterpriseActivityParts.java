/*
 * Callbacks and listeners of CreateEnterpriseActivity. The creation reply stores the new team id
 * and calls finishLogin. A token-login success or an admin pick calls startLogin.
 * EnterpriseLoginCallback overrides only the success step, to report the login and open the main
 * screen. Failures dismiss the owner's progress dialog and toast the error.
 */
package com.dornemex.eas.eclite.ui.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.message.api.DictionaryResponse;
import com.dornemex.eas.eclite.message.openapi.CreateCompanyResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.LoginManager;
import com.melvenix.android.util.MainPageLauncher;

/** The team was created: the user signs in to it. */
class CreateCompanyTask implements Listener<CreateCompanyResponse> {

    private final CreateEnterpriseActivity owner;

    CreateCompanyTask(CreateEnterpriseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(CreateCompanyResponse resp) {
        if (resp.isOk()) {
            // Stored on the owner before finishLogin is called, so it is in place when that step
            // runs.
            owner.mID = resp.eid;
            owner.finishLogin();
        } else {
            // The progress dialog is closed here only on failure; on success it is left for the
            // login steps that follow.
            owner.progressDialog.dismiss();
            owner.showToast(resp.error);
        }
    }
}

/** The industries, for the pickers. */
class IndustryCodesCallback implements Listener<DictionaryResponse> {

    private final CreateEnterpriseActivity owner;

    IndustryCodesCallback(CreateEnterpriseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(DictionaryResponse resp) {
        // A failed reply leaves the earlier list in place; clearing before adding keeps one copy
        // per reply.
        if (resp.isOk()) {
            owner.industryBeans.clear();
            owner.industryBeans.addAll(resp.industryList);
        }
    }
}

/**
 * The sign-in to the new team: the first (by token) leads to the login proper, which opens the
 * main screen.
 */
class EnterpriseTokenLoginCallback implements LoginManager.LoginCallback, com.dornemex.account.login.AdminPicker.Callback {

    /**
     * Package-visible so that the subclass can reach the owner.
     */
    final CreateEnterpriseActivity owner;

    EnterpriseTokenLoginCallback(CreateEnterpriseActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSuccess() {
        owner.startLogin();
    }

    @Override
    public void onLoginFailed(String error) {
        owner.progressDialog.dismiss();
        owner.showToast(error);
    }

    /**
     * The picked ids and names are not used here; a pick only moves on to startLogin.
     */
    @Override
    public void onPicked(String ids, String names) {
        owner.startLogin();
    }
}

/**
 * Inherits the failure and pick handling, but on success reports the login and opens the main
 * screen instead of starting another login.
 */
class EnterpriseLoginCallback extends EnterpriseTokenLoginCallback {

    EnterpriseLoginCallback(CreateEnterpriseActivity owner) {
        super(owner);
    }

    @Override
    public void onLoginSuccess() {
        owner.notifyLoginSucceeded();
        MainPageLauncher.getInstance().launch(owner, false);
    }
}

/** A login anywhere closes the screen. */
class EnterpriseLoginReceiver extends BroadcastReceiver {

    private final CreateEnterpriseActivity owner;

    EnterpriseLoginReceiver(CreateEnterpriseActivity owner) {
        this.owner = owner;
    }

    /**
     * Any broadcast it is registered for finishes the screen; the intent's content is not read.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        owner.finish();
    }
}

/**
 * Closes whichever activity it was built with, which lets CreateEnterpriseBackListener reuse it
 * for another screen.
 */
class EnterpriseBackClickListener implements View.OnClickListener {

    private final android.app.Activity owner;

    EnterpriseBackClickListener(android.app.Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
