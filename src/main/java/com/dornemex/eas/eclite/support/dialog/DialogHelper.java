/*
 * Shows a message dialog with no title. Its left button, 取消, calls the listener's onNoBtn, and its
 * right button, 确定, calls onYesBtn.
 */
package com.dornemex.eas.eclite.support.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a yes and a no button.
 */
public class DialogHelper {

    /**
     * listener must not be null, because both clicks call it without a check. Closing the dialog
     * without a button calls neither method.
     */
    public static void showMessageDialog(Context context, String message, final OnDialogYesNoListener listener) {
        DialogUtils.showDialog(context, null, message, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNoBtn();
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onYesBtn();
            }
        });
    }

    public interface OnDialogYesNoListener {

        void onYesBtn();

        void onNoBtn();
    }
}
