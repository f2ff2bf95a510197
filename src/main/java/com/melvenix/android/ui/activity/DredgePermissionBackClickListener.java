/*
 * Title-bar back handler for DredgeAppPermissionActivity; it finishes the owner directly and sets
 * no result itself.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

/**
 * The title's back button closes the scope page.
 */
class DredgePermissionBackClickListener implements View.OnClickListener {

    private final DredgeAppPermissionActivity owner;

    DredgePermissionBackClickListener(DredgeAppPermissionActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
