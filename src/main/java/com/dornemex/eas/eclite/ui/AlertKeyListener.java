/*
 * When the back key is released on the dialog, closes both the dialog and the chat activity.
 */
package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the chat's alert closes the chat as well.
 */
class AlertKeyListener implements DialogInterface.OnKeyListener {

    private final ChatActivity owner;

    AlertKeyListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP acts, so one press finishes the chat once. Returning true consumes the
        // key; any other key returns false and keeps the dialog's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            owner.finish();
            return true;
        }
        return false;
    }
}
