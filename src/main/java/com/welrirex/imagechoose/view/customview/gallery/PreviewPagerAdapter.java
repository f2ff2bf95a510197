/*
 * Pages through a list of images. Each page is a fresh ImageView that loads its file with Glide,
 * fit-centered, and is removed again when the pager drops it. Because the view itself is the
 * page's key object, isViewFromObject compares identity. currentPosition tracks the primary page
 * and is read by the preview's check and send listeners to know which image is shown.
 */
package com.welrirex.imagechoose.view.customview.gallery;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrirex.imagechoose.model.bean.ImageData;

import java.io.File;
import java.util.List;

/**
 * One page per image; currentPosition is the page shown.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<ImageData> images;
    public boolean zoomEnabled = true;
    /**
     * The preview's page-change listener also writes this. setPrimaryItem sets it again on each
     * pager layout, so both sources agree after a swipe.
     */
    public int currentPosition;

    public PreviewPagerAdapter(Context context, List<ImageData> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        // zoomEnabled is read when a page is built, so changing it affects only pages created
        // afterwards.
        view.setScaleType(zoomEnabled ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(new File(images.get(position).getPath())).fitCenter().into(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentPosition = position;
    }
}
