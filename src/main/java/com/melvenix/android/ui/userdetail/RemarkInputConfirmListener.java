/*
 * Confirm action of the remark input: it closes the dialog, then either reports invalid input or
 * asks the owner to send the trimmed text.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Dialog;
import android.widget.TextView;

import com.dornemex.eas.eclite.support.dialog.DialogUtils;

/**
 * Saves the typed remark; an empty one is refused.
 */
class RemarkInputConfirmListener implements DialogUtils.OnDialogOk {

    private final ExtraFriendRemarksActivity owner;
    private final String remarkType;

    RemarkInputConfirmListener(ExtraFriendRemarksActivity owner, String remarkType, TextView target) {
        this.owner = owner;
        this.remarkType = remarkType;
    }

    @Override
    public void onClick(Dialog dialog, String value) {
        // Dismissed first in both branches, so the invalid-input dialog opens after this one
        // closes.
        dialog.dismiss();
        // Null counts as empty and spaces are trimmed, so "  " opens the invalid-input dialog
        // while " A " sends "A".
        String text = value == null ? "" : value.trim();
        if (text.length() == 0) {
            owner.showInvalidInputDialog(remarkType);
        } else {
            owner.sendRemarkUpdate(text, remarkType);
        }
    }
}
