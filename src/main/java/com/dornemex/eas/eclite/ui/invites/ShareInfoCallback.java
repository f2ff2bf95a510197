/*
 * Finishes a share that first had to fetch its content. It holds the share target chosen on the
 * hub; when the address and text arrive, it stores them on the owner and calls shareInvite again
 * with that same target. A failure only dismisses the loading dialog and toasts the exception
 * message, so nothing is shared.
 */
package com.dornemex.eas.eclite.ui.invites;

import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ToastUtils;

import org.json.JSONObject;

/**
 * The invite's address and text came: the share goes on.
 */
class ShareInfoCallback extends ReqCallBack<JSONObject> {

    private final InvitesColleaguesActivity owner;
    /**
     * Passed unchanged to shareInvite once the data is in.
     */
    private final int shareTarget;

    ShareInfoCallback(InvitesColleaguesActivity owner, int shareTarget) {
        this.owner = owner;
        this.shareTarget = shareTarget;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        LoadingDialogHelper.getInstance().dismiss();
        JSONObject data = reply.optJSONObject("data");
        owner.shareUrl = data.optString("url");
        owner.shareText = data.optString("text");
        // Runs only after shareUrl and shareText are set, so the owner's fields already hold the
        // fetched values when the share resumes.
        owner.shareInvite(shareTarget);
    }

    @Override
    public void onFailure(RequestParams request, AbsException exception) {
        LoadingDialogHelper.getInstance().dismiss();
        ToastUtils.showToast(owner, exception.getMessage());
    }
}
