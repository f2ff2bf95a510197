/*
 * Hands the save button's tap to the owner's submitCard.
 */
package com.galvonex.ui.activity;

import android.view.View;

/**
 * "保存" submits the card's form.
 */
class SaveClickListener implements View.OnClickListener {

    private final AddExtFriendByCardActivity owner;

    SaveClickListener(AddExtFriendByCardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitCard();
    }
}
