package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;

/**
 * The error a login screen was opened with was read: the password field waits for a new try.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {

    private final XTLoginActivity owner;

    ErrorDialogListener(XTLoginActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.findViewById(com.melvenix.client.R.id.password).requestFocus();
    }
}
