/*
 * Every click on the view it is attached to goes straight to the owning department edit screen's
 * done method; the view itself is never inspected.
 */
package com.melvenix.android.ui.activity;

import android.view.View;

/**
 * "保存" saves the department's name.
 */
class SaveClickListener implements View.OnClickListener {

    private final OrgDepartmentEditActivity owner;

    SaveClickListener(OrgDepartmentEditActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.done();
    }
}
