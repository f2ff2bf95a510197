/*
 * Fills a vertical LinearLayout with square cells from a BaseAdapter and rebuilds every row
 * whenever the adapter reports a change. setAdapter drops the old adapter's observer before
 * registering on the new one. recycle stops the adapter from calling back into the container.
 */
package com.melvenix.android.ui.view;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Lays an adapter's cells out in rows of columnCount inside a vertical LinearLayout, again each
 * time its data changes; a click on the grid goes to its click listener.
 */
public class AttachmentGridHelper {

    private final LinearLayout container;
    private BaseAdapter adapter;
    private int columnCount = 4;
    private int horizontalSpacing;
    private int verticalSpacing;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layout();
        }
    };

    public AttachmentGridHelper(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Takes effect at the next layout; zero would divide by zero there.
     */
    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
    }

    public void setAdapter(BaseAdapter adapter) {
        recycle();
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        layout();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }

    private void layout() {
        container.removeAllViews();
        // Cells are square and sized from the screen width, not the container's. With a 1080-pixel
        // screen, 4 columns and spacing 10: size = (1080 - 10*5) / 4 = 257.
        int size = (container.getResources().getDisplayMetrics().widthPixels - horizontalSpacing * (columnCount + 1)) / columnCount;
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts every columnCount cells, and each row's top padding gives the
            // vertical spacing.
            if (i % columnCount == 0) {
                row = new LinearLayout(container.getContext());
                row.setPadding(0, verticalSpacing, 0, 0);
                container.addView(row);
            }
            // No view is recycled; each layout asks the adapter for fresh cells.
            View cell = adapter.getView(i, null, row);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // The left margins use columnCount gaps, and the size formula reserves one more, which
            // stays at the right edge.
            params.leftMargin = horizontalSpacing;
            row.addView(cell, params);
        }
    }

    /**
     * Stops following the adapter.
     */
    public void recycle() {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
            adapter = null;
        }
    }
}
