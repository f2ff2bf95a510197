/*
 * Enables the owner's title-bar right button only while the trimmed name is non-empty; for
 * example, a name of only spaces disables it.
 */
package com.melvenix.android.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * "保存" is enabled while the name is not blank.
 */
class NameTextWatcher implements TextWatcher {

    private final OrgDepartmentEditActivity owner;

    NameTextWatcher(OrgDepartmentEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, so the button follows each change.
        owner.getTitleBar().setRightBtnEnable(s.toString().trim().length() > 0);
    }
}
