/*
 * Records the tapped row on the owner, then opens the tag picker for request code 100.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

/**
 * A tap on a remark row's key picks its tag (request 100).
 */
class RemarkKeyClickListener implements View.OnClickListener {

    private final EditExtraFriendRemarkActivity owner;
    private final View row;

    RemarkKeyClickListener(EditExtraFriendRemarkActivity owner, View row, TextView key) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        owner.tagView = row;
        // The picker returns its choice as "extra_contact_tag".
        owner.startActivityForResult(new Intent(owner, CRMContactSearchTagActivity.class), 100);
    }
}
