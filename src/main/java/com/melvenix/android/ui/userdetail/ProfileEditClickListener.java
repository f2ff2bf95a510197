/*
 * Logs the "编辑" tap, then opens the gallery pick through the owner's avatar helper.
 */
package com.melvenix.android.ui.userdetail;

import android.view.View;

/**
 * "编辑" changes my photo.
 */
class ProfileEditClickListener implements View.OnClickListener {

    private final SetProfileActivity owner;

    ProfileEditClickListener(SetProfileActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.logSettingsOperation("编辑");
        owner.avatarHelper.pick();
    }
}
