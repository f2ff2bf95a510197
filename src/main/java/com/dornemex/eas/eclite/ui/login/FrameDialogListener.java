package com.dornemex.eas.eclite.ui.login;

import android.content.DialogInterface;

/**
 * The old login screens' dialogs: confirming the reset of an account's password goes on to the
 * SMS check; cancelling the progress stops waiting for the login.
 */
class FrameDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

    private final LoginReqBaseFrameActivity owner;
    private final String account;

    FrameDialogListener(LoginReqBaseFrameActivity owner, String account) {
        this.owner = owner;
        this.account = account;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (account != null) {
            owner.phoneNumber = account;
            owner.onForgetPassword();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.onLoginFailed("已取消登录");
    }
}
