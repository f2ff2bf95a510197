/*
 * Shows or hides the role row and its divider from the owner's roleInfo.
 */
package com.melvenix.android.ui.userdetail;

import android.view.View;

/**
 * The role row shows only when I hold a role.
 */
class ProfileInitPostRunnable implements Runnable {

    private final SetProfileActivity owner;

    ProfileInitPostRunnable(SetProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Null and empty both give GONE, and the row and its line always share one visibility.
        int visibility = owner.roleInfo == null || owner.roleInfo.isEmpty() ? View.GONE : View.VISIBLE;
        owner.roleInfoItem.setVisibility(visibility);
        owner.roleInfoLine.setVisibility(visibility);
    }
}
