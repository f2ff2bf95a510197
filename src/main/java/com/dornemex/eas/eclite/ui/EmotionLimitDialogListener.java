package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;

/**
 * "整理表情": the emoji panel opens for the user to remove some.
 */
class EmotionLimitDialogListener implements DialogInterface.OnClickListener {

    private final ChatActivity owner;

    EmotionLimitDialogListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.expressionPopup.show();
    }
}
