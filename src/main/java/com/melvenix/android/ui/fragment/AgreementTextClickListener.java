/*
 * Click listener for the agreement link on the about page; like the row's listener, it starts the
 * same agreement screen from the fragment.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.ui.activity.MelveNixAgreementActivity;
import com.melvenix.android.util.ActivityNavigator;

/**
 * The agreement link opens the user agreement.
 */
class AgreementTextClickListener implements View.OnClickListener {

    private final AboutFragment owner;

    AgreementTextClickListener(AboutFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startActivity(owner, MelveNixAgreementActivity.class);
    }
}
