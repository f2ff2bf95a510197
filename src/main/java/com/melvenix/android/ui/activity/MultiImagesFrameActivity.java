/*
 * Shows one image, full size, from the list passed by start, picked by "position". Glide loads it
 * either from a local file or from the server's chat file endpoint.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.melvenix.android.data.prefs.NetworkInfoHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.client.R;

import java.io.File;
import java.util.ArrayList;

import ru.truba.touchgallery.model.GalleryImage;

/**
 * Shows a chat's image full size (a local file, or the server's copy by its id).
 */
public class MultiImagesFrameActivity extends SwipeBackActivity {

    public static void start(Activity activity, String publicId, ArrayList<GalleryImage> images, int position,
                             boolean supportForward) {
        Intent intent = new Intent(activity, MultiImagesFrameActivity.class);
        intent.putExtra("images", images);
        intent.putExtra("position", position);
        intent.putExtra("publicId", publicId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_preview);
        initActionBar(this);
        @SuppressWarnings("unchecked")
        ArrayList<GalleryImage> images = (ArrayList<GalleryImage>) getIntent().getSerializableExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        // A missing list, or a position past its end, leaves the image view empty rather than
        // failing.
        if (images != null && position < images.size()) {
            String id = images.get(position).idOnServer;
            // idOnServer is tried first as a local path, and a file found there is loaded
            // directly. Otherwise it is sent as fileId to the server, with the session token in
            // the openToken header.
            Object source = new File(id).exists() ? new File(id) : new GlideUrl(UrlUtils.buildUrl("/openaccess/chat/file?fileId=" + id),
                    new LazyHeaders.Builder().addHeader("openToken", NetworkInfoHelper.getToken()).build());
            Glide.with(this).load(source).into((ImageView) findViewById(R.id.photo_preview));
        }
    }
}
