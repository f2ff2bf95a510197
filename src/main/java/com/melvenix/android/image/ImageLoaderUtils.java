package com.melvenix.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Loads pictures from the server into views, with a placeholder until they arrive.
 */
public class ImageLoaderUtils {

    /**
     * With skipCache the picture is fetched again instead of taken from the disk cache.
     */
    public static void loadImage(Context context, String url, ImageView view, int placeholderResId, boolean skipCache) {
        Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId)
                .diskCacheStrategy(skipCache ? DiskCacheStrategy.NONE : DiskCacheStrategy.ALL).into(view);
    }
}
