package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;

/**
 * After the error of the last attempt, the password is typed again.
 */
class ErrorMsgListener implements DialogInterface.OnClickListener {

    private final XTLoginFragment owner;

    ErrorMsgListener(XTLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.passwordEdit.setText("");
        owner.passwordEdit.requestFocus();
    }
}
