package com.dornemex.eas.eclite.ui.login;

import android.view.View;

/**
 * "Problems logging in?" opens the list of problems.
 */
class ProblemClickListener implements View.OnClickListener {

    private final LoginBaseFragment owner;

    ProblemClickListener(LoginBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.showProblemDialog();
    }
}
