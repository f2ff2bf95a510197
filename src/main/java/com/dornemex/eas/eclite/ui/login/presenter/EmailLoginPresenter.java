package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;

/**
 * Login by e-mail address and password.
 */
public class EmailLoginPresenter extends LoginPresenter {

    public EmailLoginPresenter(Activity activity) {
        super(activity);
    }
}
