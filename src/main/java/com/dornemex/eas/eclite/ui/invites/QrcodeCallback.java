/*
 * Takes the face-to-face invite reply for InvitesQrcodeActivity. It stores the address and expiry
 * text on the owner, labels whether joining needs approval, and draws the code from the address. A
 * failure goes to the owner's showQrcodeError. Both outcomes first dismiss the shared loading
 * dialog.
 */
package com.dornemex.eas.eclite.ui.invites;

import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.util.LoadingDialogHelper;

import org.json.JSONObject;

/**
 * The invite's address came: drawn as the QR code, with its kind.
 */
class QrcodeCallback extends ReqCallBack<JSONObject> {

    private final InvitesQrcodeActivity owner;

    QrcodeCallback(InvitesQrcodeActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        LoadingDialogHelper.getInstance().dismiss();
        JSONObject data = reply.optJSONObject("data");
        owner.qrcodeUrl = data.optString("url");
        // Kept as the raw "expire" string; nothing here parses it.
        owner.timeline = data.optString("expire");
        owner.typeText.setText(data.optBoolean("approve") ? "加入需管理员审核" : "加入无需审核");
        owner.showQrcode(owner.qrcodeUrl);
    }

    @Override
    public void onFailure(RequestParams request, AbsException exception) {
        LoadingDialogHelper.getInstance().dismiss();
        owner.showQrcodeError();
    }
}
