package com.welrirex.imagechoose.view.adapter;

import android.content.Context;

/**
 * The grid of the single-picture picker: images without check boxes.
 */
public class ImageGridAdapter extends GalleryAdapter {

    public ImageGridAdapter(Context context) {
        super(context, false);
    }

    public void setOnImageClickListener(OnImageSelectListener listener) {
        setImageSelectListener(listener);
    }
}
