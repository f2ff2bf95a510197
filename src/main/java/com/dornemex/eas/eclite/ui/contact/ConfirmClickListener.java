/*
 * Hands the activity's list of picked people to its select presenter for confirmation, passing the
 * activity itself along with it.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.view.View;

/**
 * "开始(n)" confirms the picked people.
 */
class ConfirmClickListener implements View.OnClickListener {

    private final PersonContactsSelectActivity owner;

    ConfirmClickListener(PersonContactsSelectActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.selectPresenter.confirm(owner, owner.selectedPersons);
    }
}
