package com.dornemex.eas.eclite.ui.invites;

import android.view.View;

/**
 * Back in the title bar leaves the invite hub.
 */
class TitleBackClickListener implements View.OnClickListener {

    private final InvitesColleaguesActivity owner;

    TitleBackClickListener(InvitesColleaguesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
