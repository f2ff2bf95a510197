/*
 * A local path is used only while its file exists; otherwise the server id goes through
 * UrlUtils.convertPhotoUrl. Glide loads either one scaled to fit, and with neither the view is
 * left untouched.
 */
package com.welrirex.imagechoose.loader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvenix.android.util.UrlUtils;

import java.io.File;

import ru.truba.touchgallery.model.GalleryImage;

/**
 * Shows a gallery image: its local file, else its image on the server.
 */
public class GalleryImageLoader {

    public void load(GalleryImage image, ImageView view) {
        if (image.localPath != null && new File(image.localPath).exists()) {
            Glide.with(view.getContext()).load(new File(image.localPath)).fitCenter().into(view);
        } else if (image.idOnServer != null) {
            Glide.with(view.getContext()).load(UrlUtils.convertPhotoUrl(image.idOnServer)).fitCenter().into(view);
        }
    }
}
