package com.melvenix.android.ui.userdetail;

import android.view.View;

import com.melvenix.android.util.KeyboardUtils;

/**
 * A tap outside the rows puts the keyboard away.
 */
class ProfileContentClickListener implements View.OnClickListener {

    private final SetProfileActivity owner;

    ProfileContentClickListener(SetProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideSoftInput(owner);
    }
}
