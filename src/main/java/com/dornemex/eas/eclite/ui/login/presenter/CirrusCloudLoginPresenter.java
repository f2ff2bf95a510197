package com.dornemex.eas.eclite.ui.login.presenter;

import android.app.Activity;

import com.dornemex.eas.eclite.ui.login.contract.LoginView;

/**
 * Login with an account of a partner cloud, named by its app code. The server may ask for a
 * mobile to be bound to the account first.
 */
public class CirrusCloudLoginPresenter extends LoginPresenter {

    /** The server's code for a cloud account without a bound mobile. */
    public static final int ERROR_MOBILE_NOT_BOUND = 1004;

    public CirrusCloudLoginPresenter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onRefused(int errorCode, String error) {
        if (errorCode == ERROR_MOBILE_NOT_BOUND) {
            ((LoginView) view).openMobileBind();
        } else {
            super.onRefused(errorCode, error);
        }
    }
}
