package com.dornemex.eas.eclite.ui.login;

import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.ui.WebViewActivity;

/**
 * "Register" opens the sign-up page; the address it registers comes back as request 2.
 */
class RegisterClickListener implements View.OnClickListener {

    private final EmailLoginFragment owner;

    RegisterClickListener(EmailLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivityForResult(new Intent(owner.getActivity(), WebViewActivity.class), 2);
    }
}
