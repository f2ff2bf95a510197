package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * Sends the change once the three fields pass their checks.
 */
class EditPwdNextClickListener implements View.OnClickListener {

    private final ECEditPwdActivity owner;

    EditPwdNextClickListener(ECEditPwdActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.checkInput()) {
            owner.submitNewPassword();
        }
    }
}
