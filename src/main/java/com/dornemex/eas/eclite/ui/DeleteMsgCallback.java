/*
 * Handles the server's reply to a message delete or remove, and only when that reply is not OK
 * shows its error text as a toast over the chat screen.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * Tells when the server refused a delete (or a remove).
 */
class DeleteMsgCallback implements Listener<DeleteMsgResponse> {

    private final ChatActivity owner;

    DeleteMsgCallback(ChatActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(DeleteMsgResponse resp) {
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
