/*
 * Handles the server's reply for the to-do opened earlier: the returned id is marked read in
 * noticeDao, and a change event with no summary is posted.
 */
package com.melvenix.android.ui.fragment;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.util.EventBusHelper;

/**
 * The to-do opened before returning was taken as read (the server answers its id).
 */
class PendingReadCallback extends Response.Listener<String> {

    private final TodoNoticeFragment owner;

    PendingReadCallback(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    protected void onSuccess(String id) {
        // The id comes from the reply, whereas MarkReadCallback uses the id of the notice it
        // holds.
        owner.noticeDao.markRead(id);
        EventBusHelper.getInstance().post(new TodoNoticeChangedEvent(null));
    }

    @Override
    protected void onFail(NetworkException e) {
    }
}
