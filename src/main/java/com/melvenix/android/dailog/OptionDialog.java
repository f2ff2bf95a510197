/*
 * Shows a two-row list dialog and hands the tag of the tapped row to the listener set through
 * setListener. That listener must be set before a row can be tapped.
 */
package com.melvenix.android.dailog;

import android.content.Context;

import java.util.Arrays;

/**
 * The login screen's hidden options: the server environment, or cancel.
 */
public class OptionDialog extends ListDialog {

    private OnOptionListener optionListener;

    public OptionDialog(Context context) {
        super(context);
    }

    public void setListener(OnOptionListener listener) {
        optionListener = listener;
    }

    @Override
    public void show() {
        // Skips when the dialog is already showing, so a second call does not stack another list.
        if (!isShowing()) {
            showItems(Arrays.asList("服务器环境", "取消"), new SelectActionListener() {
                @Override
                public void onSelectedAction(int tag) {
                    // The tag from showItems is passed on unchanged as the index.
                    optionListener.onOption(tag);
                }
            });
        }
    }

    public interface OnOptionListener {

        void onOption(int index);
    }
}
