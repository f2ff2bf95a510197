/*
 * Handles the server's reply to dismissing a to-do, and shows the reply's error text as a toast
 * only when the reply is not OK.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.message.DeleteMsgResponse;
import com.dornemex.eas.eclite.support.net.Listener;
import com.melvenix.android.util.ToastUtils;

/**
 * The server's answer to dismissing a to-do: a refusal is shown.
 */
class DeleteTodoCallback implements Listener<DeleteMsgResponse> {

    private final ChatMsgTodoActivity owner;

    DeleteTodoCallback(ChatMsgTodoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDataReceived(DeleteMsgResponse resp) {
        // A successful reply does nothing here.
        if (!resp.isOk()) {
            ToastUtils.showToast(owner, resp.error);
        }
    }
}
