/*
 * Small wrapper over an AlertDialog builder that maps its positive and negative buttons onto the
 * codes BUTTON_OK and BUTTON_CANCEL and reports clicks through one listener.
 */
package com.dornemex.eas.eclite.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A question with OK and cancel buttons.
 */
class KDDialog {

    /**
     * These are the codes passed to onButtonClick, not the platform's dialog button constants.
     */
    static final int BUTTON_OK = 1;
    static final int BUTTON_CANCEL = 0;

    interface OnButtonClickListener {
        void onButtonClick(int which);
    }

    private final AlertDialog.Builder builder;
    private OnButtonClickListener listener;

    KDDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    void setContent(String content) {
        builder.setMessage(content);
    }

    /**
     * which is captured so the listener learns the code, not the platform's value; any code other
     * than BUTTON_OK becomes the negative button.
     */
    void setButton(final int which, String text) {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                // The listener is read at click time, so it may be set after the buttons.
                if (listener != null) {
                    listener.onButtonClick(which);
                }
            }
        };
        if (which == BUTTON_OK) {
            builder.setPositiveButton(text, click);
        } else {
            builder.setNegativeButton(text, click);
        }
    }

    void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    void show() {
        // Builds and shows a new dialog from the builder's current settings.
        builder.show();
    }
}
