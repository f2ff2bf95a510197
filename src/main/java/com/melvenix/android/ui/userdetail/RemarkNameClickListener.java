/*
 * Opens the remark input for the name view with type "姓名", which RemarkUpdateCallback matches to
 * pick the name row.
 */
package com.melvenix.android.ui.userdetail;

import android.view.View;

/**
 * Edits the remark name.
 */
class RemarkNameClickListener implements View.OnClickListener {

    private final ExtraFriendRemarksActivity owner;

    RemarkNameClickListener(ExtraFriendRemarksActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showRemarkInputDialog(owner.remarkNameView, "姓名");
    }
}
