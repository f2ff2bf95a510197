package com.dornemex.eas.eclite.ui.login;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.util.ActivityNavigator;
import com.melvenix.client.R;

/**
 * With a valid phone and a code, the new account's password is set next; the server checks the
 * code with it.
 */
class RegisterNextClickListener implements View.OnClickListener {

    private final ECRegisterRealActivity owner;

    RegisterNextClickListener(ECRegisterRealActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.validatePhone() && owner.validateCode()) {
            Bundle extras = new Bundle();
            extras.putString("action", "register");
            extras.putString("mPhone", owner.phone);
            extras.putString("mCheckCode", owner.codeInput.getText().toString().trim());
            ActivityNavigator.startActivity(owner, ECSetPwdActivity.class, extras);
            owner.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
