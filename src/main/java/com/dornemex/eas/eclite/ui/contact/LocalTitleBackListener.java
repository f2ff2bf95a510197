package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

/**
 * Back in the title bar leaves the phone contacts without a pick.
 */
class LocalTitleBackListener implements View.OnClickListener {

    private final LocalMobileContactActivty owner;

    LocalTitleBackListener(LocalMobileContactActivty owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
