/*
 * Takes the invite-link reply for InvitesLinkActivity, writes the link, share address and copy
 * text into the owner's fields, and shows the link and whether joining needs approval. A failure
 * goes to the owner's showLinkError. Both outcomes dismiss the shared loading dialog first.
 */
package com.dornemex.eas.eclite.ui.invites;

import com.melvenix.android.network.AbsException;
import com.melvenix.android.network.ReqCallBack;
import com.melvenix.android.network.RequestParams;
import com.melvenix.android.util.LoadingDialogHelper;

import org.json.JSONObject;

/**
 * The invite link came: shown with its kind, ready to copy and share.
 */
class InviteLinkCallback extends ReqCallBack<JSONObject> {

    private final InvitesLinkActivity owner;

    InviteLinkCallback(InvitesLinkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(JSONObject reply) {
        LoadingDialogHelper.getInstance().dismiss();
        JSONObject data = reply.optJSONObject("data");
        owner.linkUrl = data.optString("url");
        owner.shareUrl = owner.linkUrl;
        // The copied text is the server's text, one space, then the link; for example, text "Join
        // us" and url "u" give "Join us u".
        owner.copyText = data.optString("text") + " " + owner.linkUrl;
        owner.linkText.setText(owner.linkUrl);
        owner.typeText.setText(data.optBoolean("approve") ? "加入需管理员审核" : "加入无需审核");
    }

    @Override
    public void onFailure(RequestParams request, AbsException exception) {
        LoadingDialogHelper.getInstance().dismiss();
        owner.showLinkError();
    }
}
