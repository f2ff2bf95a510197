package com.dornemex.eas.eclite.support.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert and choice dialogs. A null listener just closes the dialog.
 */
public class DialogUtils {

    public static Dialog showAlert(Context context, String message, DialogInterface.OnClickListener listener) {
        return showAlert(context, null, message, "确定", listener);
    }

    public static Dialog showAlert(Context context, String title, String message, String buttonText,
                                   DialogInterface.OnClickListener listener) {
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
        return builder.show();
    }

    /**
     * As showDialog, shown at once, with whether back and a tap outside close it.
     */
    public static Dialog createDialog(Context context, String title, String message,
                                      String leftText, DialogInterface.OnClickListener leftListener,
                                      String rightText, DialogInterface.OnClickListener rightListener,
                                      boolean cancelable, boolean cancelOnTouchOutside) {
        Dialog dialog = showDialog(context, title, message, leftText, leftListener, rightText, rightListener);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }
}
