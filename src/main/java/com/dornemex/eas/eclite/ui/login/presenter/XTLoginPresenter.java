package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;

import com.dornemex.app.core.config.EidManager;
import com.dornemex.eas.eclite.protocol.account.PhonePasswordRequest;
import com.melvenix.android.data.prefs.UserPrefs;

/**
 * A returning user's login: the stored user name, the typed password and the team last used.
 */
public class XTLoginPresenter extends LoginPresenter {

    public XTLoginPresenter(Activity activity) {
        super(activity);
    }

    @Override
    protected String getLoginAccount() {
        return UserPrefs.getUserName();
    }

    @Override
    protected void prepare(PhonePasswordRequest request) {
        request.eid = EidManager.getInstance().getOpenEid();
    }
}
