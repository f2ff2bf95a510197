package com.melvenix.android.ui.fragment;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.util.EventBusHelper;

/**
 * Hands the centre's summary to whoever shows its counts.
 */
class CountCallback extends Response.Listener<Notice> {

    CountCallback(TodoNoticeFragment owner) {
    }

    @Override
    protected void onSuccess(Notice summary) {
        EventBusHelper.getInstance().post(new TodoNoticeChangedEvent(summary));
    }

    @Override
    protected void onFail(NetworkException e) {
    }
}
