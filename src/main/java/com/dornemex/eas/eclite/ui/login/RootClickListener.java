package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.view.View;

import com.melvenix.android.util.KeyboardUtils;

/**
 * A tap on the empty part of a login form hides the keyboard.
 */
class RootClickListener implements View.OnClickListener {

    private Activity activity;
    private LoginBaseFragment fragment;

    RootClickListener(Activity activity) {
        this.activity = activity;
    }

    RootClickListener(LoginBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(activity != null ? activity : fragment.getActivity());
    }
}
