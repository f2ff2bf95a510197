package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

/**
 * The title bar's back button: leaves the search first, then the picker.
 */
class TitleBackClickListener implements View.OnClickListener {

    private final PersonContactsSelectActivity owner;

    TitleBackClickListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.handleBackAction();
    }
}
