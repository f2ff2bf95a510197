package com.melvenix.android.ui.activity;

import android.view.View;

/**
 * Confirms the field check-in's remark (its button and the title bar's).
 */
class ConfirmClickListener implements View.OnClickListener {

    private final MobileSignAddRemarkDialog owner;

    ConfirmClickListener(MobileSignAddRemarkDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmRemark();
    }
}
