/*
 * Closes InvitesLinkActivity on any click of the dialog it is set on; the which argument is
 * ignored, so every button leaves the page.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.DialogInterface;

/**
 * "我知道了" after a failed invite leaves the page.
 */
class LinkErrorClickListener implements DialogInterface.OnClickListener {

    private final InvitesLinkActivity owner;

    LinkErrorClickListener(InvitesLinkActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.finish();
    }
}
