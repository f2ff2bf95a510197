/*
 * After the server confirms a to-do as read, marks it read in noticeDao by its own id and posts a
 * change event with no summary.
 */
package com.melvenix.android.ui.fragment;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.domain.Notice;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.ToastUtils;

/**
 * The server took the to-do as read: so is it on the device, and the centre's counts are fetched
 * again.
 */
class MarkReadCallback extends Response.Listener<String> {

    private final TodoNoticeFragment owner;
    private final Notice notice;

    MarkReadCallback(TodoNoticeFragment owner, Notice notice) {
        this.owner = owner;
        this.notice = notice;
    }

    @Override
    protected void onSuccess(String id) {
        // Uses the id of the notice held here, not the reply string.
        owner.noticeDao.markRead(notice.id);
        EventBusHelper.getInstance().post(new TodoNoticeChangedEvent(null));
    }

    @Override
    protected void onFail(NetworkException e) {
        // The toast is skipped when the fragment is detached; either way, the stored to-do stays
        // unread.
        if (owner.getActivity() != null) {
            ToastUtils.showToast(owner.getActivity(), e.getErrorMessage());
        }
    }
}
