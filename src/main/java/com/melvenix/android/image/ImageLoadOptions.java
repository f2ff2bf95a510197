package com.melvenix.android.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvenix.android.util.UrlUtils;

/**
 * Loads pictures into views (Glide), with a placeholder while they load or when there is none.
 */
public class ImageLoadOptions {

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, 0);
    }

    public static void load(Context context, String url, ImageView view, int placeholder) {
        if (url == null || url.length() == 0) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        if (placeholder != 0) {
            Glide.with(context).load(url).placeholder(placeholder).into(view);
        } else {
            Glide.with(context).load(url).into(view);
        }
    }

    /**
     * The photo's address at the given size (the server scales by the "spec" parameter).
     */
    /** Loads the picture at the size (in pixels) the server gives it at. */
    public static void load(Context context, String url, ImageView view, int placeholder, int size) {
        load(context, getSizedUrl(url, size), view, placeholder);
    }

    public static String getSizedUrl(String url, int size) {
        if (url == null || url.length() == 0) {
            return url;
        }
        String full = UrlUtils.convertPhotoUrl(url);
        return full + (full.contains("?") ? "&" : "?") + "spec=" + size;
    }

    /** Photos shown as thumbnails of this size. */
    public static final int PHOTO_OPTIONS = 200;
    /** Pictures shown as they are. */
    public static final int DEFAULT_OPTIONS = 0;
}
