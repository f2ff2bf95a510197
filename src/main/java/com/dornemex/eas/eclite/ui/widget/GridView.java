package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that is as tall as all its rows (inside a scrolling page).
 */
public class GridView extends android.widget.GridView {

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
