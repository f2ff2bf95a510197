/*
 * Dismisses the dialog, then finishes the owning chat activity.
 */
package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;

/**
 * "知道了" on the chat's alert closes the chat.
 */
class AlertClickListener implements DialogInterface.OnClickListener {

    private final ChatActivity owner;

    AlertClickListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The which argument is ignored, so every button closes the chat.
        owner.finish();
    }
}
