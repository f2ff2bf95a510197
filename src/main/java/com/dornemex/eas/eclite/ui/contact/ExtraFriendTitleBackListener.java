package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

/**
 * Back in the title bar hands the picked people to the caller; with none picked it just leaves.
 */
class ExtraFriendTitleBackListener implements View.OnClickListener {

    private final ExtraFrendContactActivity owner;

    ExtraFriendTitleBackListener(ExtraFrendContactActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contactAdapter.getSelected().isEmpty()) {
            owner.finish();
        } else {
            owner.returnSelectedContacts(owner.contactAdapter.getSelected());
        }
    }
}
