package com.dornemex.eas.eclite.ui.login;

import android.view.View;

import com.melvenix.android.util.KeyboardUtils;

/**
 * "Get code" sends an SMS code to a valid phone, and as the other way when no SMS came.
 */
class GetCodeClickListener implements View.OnClickListener, KeyboardUtils.OnSpanClickListener {

    private final ECRegisterRealActivity owner;

    GetCodeClickListener(ECRegisterRealActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        onClick();
    }

    @Override
    public void onClick() {
        if (owner.validatePhone()) {
            owner.helper.sendCode(owner.phone, "register");
        }
    }
}
