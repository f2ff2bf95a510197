/*
 * Sends a DoneAllRequest behind a loading dialog; success marks every stored to-do done, hides the
 * bar and posts a change event, while failure only shows the server's error.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.event.TodoNoticeChangedEvent;
import com.melvenix.android.network.ApiRequest;
import com.melvenix.android.request.TodoRequests;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

/**
 * One-key done: every pending to-do is done on the server, then on the device.
 */
class OneKeyDoneClickListener implements View.OnClickListener {

    private final TodoNoticeFragment owner;

    OneKeyDoneClickListener(TodoNoticeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // "正在处理..." means processing; both outcomes dismiss this dialog before doing anything
        // else.
        LoadingDialogHelper.getInstance().show(owner.getActivity(), "正在处理...");
        ApiRequest.submit(new TodoRequests.DoneAllRequest(), new Response.Listener<Object>() {
            @Override
            protected void onSuccess(Object result) {
                LoadingDialogHelper.getInstance().dismiss();
                // Local data changes only after the server has accepted the request, so a failure
                // leaves the device's list as it was.
                owner.noticeDao.markAllDone();
                owner.hideOneKeyDone();
                EventBusHelper.getInstance().post(new TodoNoticeChangedEvent(null));
            }

            @Override
            protected void onFail(NetworkException e) {
                LoadingDialogHelper.getInstance().dismiss();
                ToastUtils.showToast(owner.getActivity(), e.getErrorMessage());
            }
        });
    }
}
