/*
 * Keeps at most one ProgressDialog for the app in a lazily created singleton: each show first
 * dismisses the current dialog, then builds a new one on the given context. The shorter show
 * overloads default to cancellable by back, not by an outside touch, with no cancel listener.
 */
package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one progress dialog the app shows while it waits.
 */
public class LoadingDialogHelper {

    private static LoadingDialogHelper instance;
    private ProgressDialog dialog;

    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public void show(Context context, String message) {
        show(context, message, true, false);
    }

    public void show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        show(context, message, cancelable, cancelOnTouchOutside, null);
    }

    public void show(Context context, String message, boolean cancelable, boolean cancelOnTouchOutside,
                     DialogInterface.OnCancelListener cancelListener) {
        // Dismissing first makes a second show replace the dialog instead of stacking another one.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window of a screen that is gone takes the dialog with it.
            }
        }
        // The dialog is cleared even when it is not showing, so a cancelled dialog is dropped as
        // well.
        dialog = null;
    }
}
