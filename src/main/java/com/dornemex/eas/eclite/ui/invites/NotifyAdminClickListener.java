/*
 * When the dialog button is tapped, sends a request to the "/openaccess/invite/notifyadmin" path
 * through the shared network dispatcher, then toasts the outcome on the hub screen. The request
 * carries nothing beyond its path. The listener keeps no state between taps, so each tap sends a
 * new request.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.DialogInterface;

import com.melvenix.android.network.JsonResponse;
import com.melvenix.android.network.NetCallback;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.PathRequest;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.util.ToastUtils;

/**
 * "发消息通知管理员" asks the administrators to let everyone invite.
 */
class NotifyAdminClickListener implements DialogInterface.OnClickListener {

    private final InvitesColleaguesActivity owner;

    NotifyAdminClickListener(InvitesColleaguesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RequestParams params = new RequestParams(new PathRequest("/openaccess/invite/notifyadmin"), new JsonResponse());
        NetworkManager.getInstance().getDispatcher().execute(params, owner, new NetCallback<RequestParams>() {
            @Override
            public void onResult(RequestParams result) {
                // When the reply is not OK, the server's error text is shown as it comes.
                ToastUtils.showToast(owner, result.response.isOk() ? "已通知管理员" : result.response.error);
            }
        });
    }
}
