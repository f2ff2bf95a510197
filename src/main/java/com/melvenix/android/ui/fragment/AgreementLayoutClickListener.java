/*
 * Click listener for the about page's agreement row; it starts the agreement screen from the
 * fragment, as the agreement link's listener also does.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.ui.activity.MelveNixAgreementActivity;
import com.melvenix.android.util.ActivityNavigator;

/**
 * The agreement row opens the user agreement.
 */
class AgreementLayoutClickListener implements View.OnClickListener {

    private final AboutFragment owner;

    AgreementLayoutClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startActivity(owner, MelveNixAgreementActivity.class);
    }
}
