package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A column of a detail page, under the team's watermark when that is on.
 */
public class WaterMarkLayout extends LinearLayout {

    public WaterMarkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
