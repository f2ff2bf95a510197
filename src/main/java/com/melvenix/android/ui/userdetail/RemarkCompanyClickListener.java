/*
 * Opens the remark input for the company view with type "公司名"; RemarkUpdateCallback treats any
 * type other than "姓名" as company.
 */
package com.melvenix.android.ui.userdetail;

import android.view.View;

/**
 * Edits the remark company.
 */
class RemarkCompanyClickListener implements View.OnClickListener {

    private final ExtraFriendRemarksActivity owner;

    RemarkCompanyClickListener(ExtraFriendRemarksActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showRemarkInputDialog(owner.remarkCompanyView, "公司名");
    }
}
