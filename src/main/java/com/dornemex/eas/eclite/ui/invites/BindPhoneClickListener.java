/*
 * Dialog button listener owned by the colleague-invite screen. Whichever button it is attached to,
 * it starts the phone-binding input screen from that activity and ignores which.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.DialogInterface;
import android.content.Intent;

import com.melvenix.android.ui.activity.MobileBindInputActivity;

/**
 * "马上绑定" opens the phone binding.
 */
class BindPhoneClickListener implements DialogInterface.OnClickListener {

    private final InvitesColleaguesActivity owner;

    BindPhoneClickListener(InvitesColleaguesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.startActivity(new Intent(owner, MobileBindInputActivity.class));
    }
}
