/*
 * Shows a floating tip while a picker's grid scrolls and hides it once scrolling stops. On each
 * scroll step it takes the first visible position, looks that item up in the grid's adapter, and
 * writes the image's year and month into the tip. The grid must use a GridLayoutManager and a
 * GalleryAdapter, or the casts fail.
 */
package com.welrirex.imagechoose.view.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.view.adapter.GalleryAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * While a picker's grid scrolls, its tip shows the month of the first image in view.
 */
class GalleryScrollListener extends RecyclerView.OnScrollListener {

    private final TextView scrollTip;

    GalleryScrollListener(ImageChooseFragment owner) {
        scrollTip = owner.scrollTip;
    }

    GalleryScrollListener(PictureChooseFragment owner) {
        scrollTip = owner.scrollTip;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int first = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        GalleryAdapter adapter = (GalleryAdapter) recyclerView.getAdapter();
        // A dy of 0 skips callbacks with no vertical movement. The range check guards against
        // NO_POSITION (-1) and against a position beyond the adapter's items.
        if (dy == 0 || first < 0 || first >= adapter.getItemCount()) {
            return;
        }
        ImageInfoItem item = adapter.getItem(first);
        // A null item is the camera cell and has no date. In that case the tip keeps its last text
        // and visibility.
        if (item != null) {
            // getDate holds seconds and is multiplied by 1000 to give milliseconds for Date. The
            // pattern is fixed to Locale.CHINA and shows the year and month with 年 and 月.
            scrollTip.setText(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(item.imageInfo.getDate() * 1000)));
            scrollTip.setVisibility(View.VISIBLE);
        }
    }
}
