/*
 * Passes the add screen's current job title and department id to its submit method when the save
 * button is tapped.
 */
package com.melvenix.android.ui.userdetail;

import android.view.View;

/**
 * "保存" submits the part-time job.
 */
class SaveClickListener implements View.OnClickListener {

    private final AddColleaguePartTimeJobActivity owner;

    SaveClickListener(AddColleaguePartTimeJobActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitPartTimeJob(owner.jobTitle, owner.deptId);
    }
}
