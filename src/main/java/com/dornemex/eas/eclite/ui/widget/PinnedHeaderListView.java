/*
 * A ListView that draws one fixed header view over its top edge. setPinnedHeaderView stores the
 * view, shows it when it is non-null and requests a layout. onMeasure then sizes it with the
 * list's own specs, onLayout pins it at the top-left corner, and dispatchDraw paints it after the
 * rows so it covers them. setAdapter casts the adapter to PinnedHeaderAdapter, so every adapter
 * passed in must implement that interface.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

    public static interface PinnedHeaderAdapter {
    }

    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private View mHeaderView;
    private PinnedHeaderAdapter pinnedAdapter;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            //headerView的height和width在measureChild后将自动计算
            //headerView的layout在onLayout中指定
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Laid out at the top-left on every layout pass, whatever the scroll position.
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = mHeaderView.getMeasuredWidth();
            headerHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = (PinnedHeaderAdapter) adapter;
    }

    /**
     * Passing null hides the header and keeps the fading edge as it was.
     */
    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        headerVisible = mHeaderView != null;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }
}
