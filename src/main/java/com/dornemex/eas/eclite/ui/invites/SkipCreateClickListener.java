package com.dornemex.eas.eclite.ui.invites;

import android.view.View;

import com.melvenix.android.util.MainPageLauncher;

/**
 * "跳过" after creating a team goes on to the main screen.
 */
class SkipCreateClickListener implements View.OnClickListener {

    private final InvitesColleaguesActivity owner;

    SkipCreateClickListener(InvitesColleaguesActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        MainPageLauncher.getInstance().launch(owner, false);
    }
}
