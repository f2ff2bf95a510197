/*
 * Builds and shows the app's AlertDialogs. The show and create methods that take listeners all go
 * through showDialog, which adds only the buttons given a text and shows the dialog before
 * returning it. The variants with cancelable flags apply those flags to a dialog that is already
 * visible. showConfirmDialog and showInputDialog turn button clicks into OnDialogCancel and
 * OnDialogOk calls. These hand over the dialog and, for input, the typed text.
 * createProgressDialog returns its dialog without showing it.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert and choice dialogs. A null listener just closes the dialog.
 */
public class DialogUtils {

    public static Dialog showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        // No title, and one positive button labelled 确定.
        return showAlert(context, null, message, "确定", listener);
    }

    public static Dialog showAlert(Context context, String title, String message, String buttonText,
                                   DialogInterface.OnClickListener listener) {
        // leftText is null, so only the positive button appears.
        return showDialog(context, title, message, null, null, buttonText, listener);
    }

    /**
     * Two buttons: left (negative) and right (positive); a null text leaves its button out.
     */
    public static Dialog showDialog(Context context, String title, String message,
                                    String leftText, DialogInterface.OnClickListener leftListener,
                                    String rightText, DialogInterface.OnClickListener rightListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (leftText != null) {
            builder.setNegativeButton(leftText, leftListener);
        }
        if (rightText != null) {
            builder.setPositiveButton(rightText, rightListener);
        }
        // show creates the dialog and displays it, so every caller gets back a dialog that is
        // already on screen.
        return builder.show();
    }

    /**
     * As showAlert, with whether back and a touch outside close the dialog.
     */
    public static Dialog showAlert(Context context, String title, String message, String buttonText,
                                   DialogInterface.OnClickListener listener, boolean cancelable, boolean outside) {
        Dialog dialog = showAlert(context, title, message, buttonText, listener);
        // Set after show. With cancelable false, back no longer closes the dialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outside);
        return dialog;
    }

    /**
     * Cancel and OK, each handed the dialog.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message, String leftText,
                                           final OnDialogCancel cancel, String rightText, final OnDialogOk ok) {
        // A one-slot array lets the click listeners reach the dialog, even though they are built
        // before show returns. The slot is filled before any click can arrive.
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = showDialog(context, title, message, leftText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (cancel != null) {
                    cancel.onClick(dialog[0]);
                }
            }
        }, rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (ok != null) {
                    // OK passes null as the value, because this dialog has no text field to read.
                    ok.onClick(dialog[0], null);
                }
            }
        });
        return dialog[0];
    }

    /**
     * A spinning "please wait" dialog, not shown yet.
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
        // Nothing appears until the caller calls show.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static String getUriParameter(Uri uri, String name) {
        // A null uri gives null instead of throwing.
        return uri == null ? null : uri.getQueryParameter(name);
    }

    /**
     * A dialog with one text field (hint, prefilled text); OK hands over the typed text.
     */
    public static Dialog showInputDialog(Context context, String title, String hint, String text, String leftText,
                                         final OnDialogCancel cancel, String rightText, final OnDialogOk ok,
                                         boolean cancelable) {
        final android.widget.EditText input = new android.widget.EditText(context);
        input.setId(android.R.id.input);
        input.setHint(hint);
        input.setText(text);
        final Dialog[] dialog = new Dialog[1];
        // cancelable goes to the builder before show, so it decides whether back closes the
        // dialog; touching outside keeps the platform default.
        dialog[0] = new AlertDialog.Builder(context).setTitle(title).setView(input).setCancelable(cancelable)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (cancel != null) {
                            cancel.onClick(dialog[0]);
                        }
                    }
                }).setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (ok != null) {
                            // The text is read when OK is clicked, so it holds what is in the
                            // field then; if the user typed nothing, that is the prefilled text.
                            ok.onClick(dialog[0], input.getText().toString());
                        }
                    }
                }).show();
        return dialog[0];
    }

    public interface OnDialogOk {
        void onClick(Dialog dialog, String value);
    }

    public interface OnDialogCancel {
        void onClick(Dialog dialog);
    }

    /**
     * As showDialog, shown at once, with whether back and a tap outside close it.
     */
    public static Dialog createDialog(Context context, String title, String message,
                                      String leftText, DialogInterface.OnClickListener leftListener,
                                      String rightText, DialogInterface.OnClickListener rightListener,
                                      boolean cancelable, boolean cancelOnTouchOutside) {
        // Works like the seven-argument showAlert, but with two buttons; the flags are applied
        // after the dialog is shown.
        Dialog dialog = showDialog(context, title, message, leftText, leftListener, rightText, rightListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }
}
