/*
 * Builds a horizontal LinearLayout with a ProgressBar centred in it. getView returns the whole row
 * to add as a list header, and getLoadingView returns only the spinner, so the caller can show or
 * hide it without removing the row.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * The list header that spins while older messages load.
 */
public class LoadMoreHeader {

    private final LinearLayout view;
    private final ProgressBar loading;

    public LoadMoreHeader(Context context) {
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        loading = new ProgressBar(context);
        view.addView(loading);
    }

    public View getView() {
        return view;
    }

    public View getLoadingView() {
        return loading;
    }
}
