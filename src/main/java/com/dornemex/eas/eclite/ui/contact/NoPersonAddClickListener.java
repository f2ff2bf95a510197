package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

/**
 * With no colleagues yet, the add button invites by phone number.
 */
class NoPersonAddClickListener implements View.OnClickListener {

    private final PersonContactsSelectActivity owner;

    NoPersonAddClickListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectPresenter.inviteByPhoneNumber();
    }
}
