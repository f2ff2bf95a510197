package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * A small "sending" indicator above the chat's bottom bar.
 */
public class BottomPopupWindow extends PopupWindow {

    public BottomPopupWindow(Context context) {
        super(new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
