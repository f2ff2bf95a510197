/*
 * Adds nothing to SwipeRefreshLayout but the two-argument constructor that is used when a layout
 * is inflated from XML.
 */
package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A list's pull-to-refresh frame.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
