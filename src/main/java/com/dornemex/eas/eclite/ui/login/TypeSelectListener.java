/*
 * Routes a login-type choice by the string resource id in type.first. WPS starts auth login at
 * once and keeps the current screen. Phone and email show their fragment. Any other id shows the
 * cirrus cloud fragment. The owner's activity must be a LoginActivity.
 */
package com.dornemex.eas.eclite.ui.login;

import android.util.Pair;

import com.melvenix.android.dailog.LoginTypeDialog;
import com.melvenix.client.R;

/**
 * Switches the login screen to the chosen way of logging in; WPS signs in at once.
 */
class TypeSelectListener implements LoginTypeDialog.TypeDialogListener {

    private final LoginBaseFragment owner;

    TypeSelectListener(LoginBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTypeSelected(Pair<Integer, Integer> type) {
        int name = type.first;
        if (name == R.string.login_type_wps) {
            owner.loginPresenter.loginWithAuth("wps");
            return;
        }
        // The tag is the fragment class's simple name, e.g. "EmailLoginFragment" for the email
        // choice.
        String tag = name == R.string.login_type_phone ? PhoneLoginFragment.class.getSimpleName()
                : name == R.string.login_type_email ? EmailLoginFragment.class.getSimpleName()
                : CirrusCloudLoginFragment.class.getSimpleName();
        ((LoginActivity) owner.getActivity()).showFragment(tag);
    }
}
