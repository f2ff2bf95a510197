package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;

/**
 * Login by phone number and password.
 */
public class PhoneLoginPresenter extends LoginPresenter {

    public PhoneLoginPresenter(Activity activity) {
        super(activity);
    }
}
