package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.MainPageLauncher;

/**
 * When a login or binding succeeded somewhere, the login screen gives way to the main screen and
 * the other sign-up screens close.
 */
class LoginReceiver extends BroadcastReceiver {

    private final Activity owner;

    LoginReceiver(Activity owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner instanceof LoginActivity) {
            MainPageLauncher.getInstance().launch(owner, false);
        } else {
            owner.finish();
        }
    }
}
