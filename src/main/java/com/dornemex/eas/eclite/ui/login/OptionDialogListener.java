package com.dornemex.eas.eclite.ui.login;

import com.melvenix.android.dailog.OptionDialog;

/**
 * The hidden menu's options: the first switches the server environment.
 */
class OptionDialogListener implements OptionDialog.OnOptionListener {

    private final LoginActivity owner;

    OptionDialogListener(LoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onOption(int index) {
        if (index == 0) {
            owner.showEnvironmentDialog();
        }
    }
}
