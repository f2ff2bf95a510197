/*
 * Routes a tap on one of the invite hub's channel rows to the matching action on the owning
 * InvitesColleaguesActivity, first recording the channel through trackInviteOpen. The owner's
 * isAdmin and invitationType fields gate every tap: a non-admin under invitation type "1" gets the
 * admin-only dialog and no channel opens. The listener keeps no state of its own and reads only
 * the owner and the current user.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.view.View;

import com.dornemex.eas.eclite.model.CurrentUser;
import com.melvenix.android.util.KeyboardUtils;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

/**
 * The hub's channels: WeChat share, phone book, phone number, web import (administrators), link
 * and face-to-face QR code. Where only administrators may invite, others are told so.
 */
class InviteItemClickListener implements View.OnClickListener {

    private final InvitesColleaguesActivity owner;

    InviteItemClickListener(InvitesColleaguesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Checked before the view id, so under this rule every row, even an unknown id, ends in
        // the dialog.
        if (!owner.isAdmin && "1".equals(owner.invitationType)) {
            owner.showAdminOnlyDialog();
            return;
        }
        // Read once up front for the contacts and phone branches; the other branches ignore it.
        String company = CurrentUser.get().getCurrentCompanyName();
        switch (v.getId()) {
            case R.id.invite_item_wechat:
                owner.trackInviteOpen("微信邀请");
                owner.shareInvite(1);
                break;
            case R.id.invite_item_contacts:
                owner.trackInviteOpen("通讯录邀请");
                owner.openSystemInvite(1, company);
                break;
            case R.id.invite_item_mobile:
                owner.trackInviteOpen("手机号邀请");
                owner.openPhoneInvite(2, company);
                break;
            case R.id.invite_item_webimport:
                owner.trackInviteOpen("网页导入");
                // The import page is addressed by the current user's open_eid as a query parameter
                // and is titled with the invite_webimport string.
                KeyboardUtils.openWebPage(owner, UrlUtils.buildUrl("/public/import?eid=" + CurrentUser.get().open_eid),
                        owner.getString(R.string.invite_webimport));
                break;
            case R.id.invite_item_link:
                owner.trackInviteOpen("链接邀请");
                owner.openLinkPage(owner.invitationApprove, null);
                break;
            case R.id.invite_item_sweep:
                owner.trackInviteOpen("面对面邀请");
                owner.openQrcodePage(owner.invitationApprove, owner.isAdmin);
                break;
            default:
                break;
        }
    }
}
