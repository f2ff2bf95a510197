/*
 * Puts every adapter item side by side in one row, creating all child views at once, without
 * recycling, whenever the adapter is set or changes. A tap on a child becomes an item click, and a
 * tap on the row itself goes to a separately kept click listener. scrollTo sets an offset that
 * onLayout clamps and uses to shift all children left. No view is ever reported as selected.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row; scrollTo(x) shows the row from x on (clamped to its end).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int offset;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first so it no longer triggers rebuilds; the new
        // adapter must not be null.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        rebuild();
    }

    private void rebuild() {
        removeAllViewsInLayout();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            // Items without their own params get wrap-content width and full row height; the
            // in-layout add skips a layout pass for each child, so one layout is requested at the
            // end.
            addViewInLayout(child, -1, lp != null ? lp
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured for each child, and the item id is looked up at
                    // click time.
                    performItemClick(child, position, adapter.getItemId(position));
                }
            });
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    public void scrollTo(int x) {
        offset = x;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured without limits and keeps its natural size; the row's height
            // becomes the tallest child's unless the parent fixed the height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Clamps the offset between 0 and total width minus visible width. With children 300 wide
        // in all and a view 200 wide, scrollTo(500) starts at -100; scrollTo(-20), or a row
        // narrower than the view, starts at 0.
        int x = -Math.max(0, Math.min(offset, total - (right - left)));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children start at the top and are placed in adapter order with no spacing.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    /**
     * Gets taps on the row area outside the children, since each child has its own listener.
     */
    private OnClickListener clickListener;

    /** A tap on the row itself (AdapterView refuses the plain click listener). */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        // The row takes taps only while a listener is set.
        setClickable(listener != null);
    }

    @Override
    public boolean performClick() {
        // Without a listener, the default click handling runs.
        if (clickListener == null) {
            return super.performClick();
        }
        clickListener.onClick(this);
        return true;
    }
}
