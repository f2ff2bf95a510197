/*
 * A ViewPager for the preview that can only be built from a layout with attributes. It adds no
 * behaviour of its own.
 */
package com.welrirex.imagechoose.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The preview's pager of images.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
