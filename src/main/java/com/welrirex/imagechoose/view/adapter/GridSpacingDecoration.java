/*
 * Sets offsets for each grid cell so that the gaps between columns come out even. In every row,
 * the outer edges get none, each inner gap totals spacing, and every cell gets spacing below it.
 */
package com.welrirex.imagechoose.view.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid with spanCount columns.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column comes from the adapter position modulo spanCount, which assumes every item
        // spans exactly one column.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // With spacing 9 and 3 columns: column 0 gets left 0 and right 6, column 1 gets left 3 and
        // right 3, and column 2 gets left 6 and right 0. Each inner gap is therefore 6+3 or 3+6,
        // which is 9.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.bottom = spacing;
    }
}
