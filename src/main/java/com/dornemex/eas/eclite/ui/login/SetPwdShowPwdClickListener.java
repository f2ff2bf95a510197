/*
 * Inverts the stored "pwd_show" preference, then has the owning screen apply it. The owner is the
 * set-password or edit-password screen, whichever constructor was used.
 */
package com.dornemex.eas.eclite.ui.login;

import android.view.View;

import com.melvenix.android.data.prefs.UserPrefs;

/**
 * "Show password" flips the stored choice and applies it.
 */
class SetPwdShowPwdClickListener implements View.OnClickListener {

    private ECSetPwdActivity setPwd;
    private ECEditPwdActivity editPwd;

    SetPwdShowPwdClickListener(ECSetPwdActivity owner) {
        setPwd = owner;
    }

    SetPwdShowPwdClickListener(ECEditPwdActivity owner) {
        editPwd = owner;
    }

    @Override
    public void onClick(View v) {
        UserPrefs prefs = UserPrefs.getInstance();
        // Each click inverts the stored flag, so two clicks bring it back to where it was.
        prefs.putBoolean("pwd_show", !prefs.getBoolean("pwd_show"));
        if (setPwd != null) {
            setPwd.togglePwdVisibility();
        } else {
            editPwd.togglePwdVisibility();
        }
    }
}
