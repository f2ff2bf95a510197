/*
 * A support-library ViewPager that lets PinchableImageView pages keep horizontal drags for
 * themselves and that never fails on touch interception.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dornemex.eas.eclite.ui.image.PinchableImageView;

public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx,int x, int y) {
        // For a PinchableImageView, the decision comes from its canScrollHorizontally with dx negated.
        if (v instanceof PinchableImageView) {
            return ((PinchableImageView)v).canScrollHorizontally(-dx);
        }
        // For any other view, the default check of scrollable children is used.
        return super.canScroll(v, checkV, dx,x, y);
    }

    /**
     * Any exception from the default interception is printed, and false is returned, so that event
     * is passed to the child instead of crashing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            ret = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
