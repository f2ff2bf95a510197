package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A row of a settings-style list; its content is the views the layout puts in it.
 */
public class CommonListItem extends FrameLayout {

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
