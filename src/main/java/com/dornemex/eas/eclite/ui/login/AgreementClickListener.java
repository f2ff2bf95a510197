/*
 * Opens MelveNixAgreementActivity from the registration screen when the agreement link is tapped;
 * neither the tapped view nor the screen's state plays any part.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

import com.melvenix.android.ui.activity.MelveNixAgreementActivity;
import com.melvenix.android.util.ActivityNavigator;

/**
 * The agreement link opens the user agreement.
 */
class AgreementClickListener implements View.OnClickListener {

    private final ECRegisterRealActivity owner;

    AgreementClickListener(ECRegisterRealActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ActivityNavigator.startActivity(owner, MelveNixAgreementActivity.class);
    }
}
