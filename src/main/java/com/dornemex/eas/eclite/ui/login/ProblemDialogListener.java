package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.login.presenter.LoginListener;
import com.melvenix.android.dailog.ListDialog;

/**
 * A phone or e-mail problem closes the login with that action, as forgetting the password does,
 * and leaves the next step to the caller; the last item cancels.
 */
class ProblemDialogListener implements ListDialog.SelectActionListener {

    private final LoginBaseFragment owner;

    ProblemDialogListener(LoginBaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectedAction(int tag) {
        if (tag < 2) {
            owner.getActivity().setResult(Activity.RESULT_OK, new Intent().setAction(
                    tag == 0 ? LoginListener.ACTION_GO_PHONE : LoginListener.ACTION_GO_EMAIL));
            owner.getActivity().finish();
        }
    }
}
