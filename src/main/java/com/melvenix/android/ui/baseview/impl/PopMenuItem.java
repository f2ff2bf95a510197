package com.melvenix.android.ui.baseview.impl;

/**
 * An entry of a pop-up menu: its text and icon (0 for none), as resources.
 */
public class PopMenuItem {

    public final int textResId;
    public final int iconResId;

    public PopMenuItem(int textResId, int iconResId) {
        this.textResId = textResId;
        this.iconResId = iconResId;
    }
}
