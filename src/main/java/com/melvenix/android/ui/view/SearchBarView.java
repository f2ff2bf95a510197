package com.melvenix.android.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * The search bar of a picker: its edit field with a hint while empty, and a cancel button once
 * something is typed (when it has one).
 */
public class SearchBarView {

    private final EditText edit;
    private final String hint;
    private final View cancel;

    public SearchBarView(Activity activity, View anchor, EditText edit, String hint, boolean showCancel) {
        this.edit = edit;
        this.hint = hint;
        this.cancel = showCancel ? anchor.findViewById(com.melvenix.client.R.id.searchBtn) : null;
        edit.setHint(hint);
    }

    public void showPlaceHolder() {
        edit.setHint(hint);
        if (cancel != null) {
            cancel.setVisibility(View.GONE);
        }
    }

    public void showBackBtn() {
        if (cancel != null) {
            cancel.setVisibility(View.VISIBLE);
        }
    }

    public void refresh() {
        if (edit.length() == 0) {
            showPlaceHolder();
        } else {
            showBackBtn();
        }
    }
}
