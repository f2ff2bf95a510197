package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;

/**
 * Cancelling the "getting the message" dialog stops paging back for it.
 */
class FetchProgressCancelListener implements DialogInterface.OnCancelListener {

    private final ChatActivity owner;

    FetchProgressCancelListener(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        owner.allHistoryLoaded = true;
    }
}
