/*
 * Runs on the main looper, so any thread can send 17 with a String in obj to show the about page's
 * progress dialog with that text, or 18 to dismiss it.
 */
package com.melvenix.android.ui.fragment;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The about page's progress: 17 shows the message in obj, 18 takes it away.
 */
class AboutHandler extends Handler {

    static final int SHOW_PROGRESS = 17;
    static final int HIDE_PROGRESS = 18;

    private final AboutFragment owner;

    AboutHandler(AboutFragment owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == SHOW_PROGRESS) {
            // The dialog is created once and reused by later shows.
            if (owner.mProgressDialog == null) {
                owner.mProgressDialog = new ProgressDialog(owner);
            }
            owner.mProgressDialog.setMessage((String) msg.obj);
            owner.mProgressDialog.show();
        } else if (msg.what == HIDE_PROGRESS && owner.mProgressDialog != null) {
            owner.mProgressDialog.dismiss();
        }
    }
}
