/*
 * Dialog cancel action that only dismisses the dialog.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Dialog;

import com.dornemex.eas.eclite.support.dialog.DialogUtils;

/**
 * Closes the remark input.
 */
class RemarkInputCancelListener implements DialogUtils.OnDialogCancel {

    RemarkInputCancelListener(ExtraFriendRemarksActivity owner) {
    }

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
    }
}
