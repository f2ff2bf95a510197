package com.galvonex.ui.activity;

import android.view.View;

import com.dornemex.eas.eclite.model.ExtraItem;

/**
 * "+" adds a remark row, its key "微信" (changeable) and an empty value.
 */
class AddRemarkClickListener implements View.OnClickListener {

    private final AddExtFriendByCardActivity owner;

    AddRemarkClickListener(AddExtFriendByCardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ExtraItem item = new ExtraItem();
        item.name = "微信";
        item.permission = "W";
        owner.addExtraRemarkRow(item);
    }
}
