package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * The search bar of a picker: its edit field with a hint.
 */
public class SearchBarView {

    public SearchBarView(Activity activity, View anchor, EditText edit, String hint, boolean showCancel) {
        edit.setHint(hint);
    }
}
