/*
 * Shows a full-screen, portrait-locked gallery of the images passed in the launching intent,
 * starting at the passed index, and closes itself when that data cannot be shown.
 */
package ru.truba.touchgallery.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.welrirex.imagechoose.loader.GalleryImageLoader;
import com.melvenix.gallery.R;

import java.util.ArrayList;

import ru.truba.touchgallery.TouchView.KDGalleryView;
import ru.truba.touchgallery.model.GalleryImage;

public class KDGalleryActivity extends Activity {

    private ArrayList<GalleryImage> images = new ArrayList<>();
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_touchablegallery);
        // A missing extra yields null, which the check below catches.
        images = (ArrayList<GalleryImage>) getIntent().getSerializableExtra("extra_images");
        // Defaults to -1 when absent, so a missing index fails the range check.
        currentIndex = getIntent().getIntExtra("extra_currentindex", -1);

        // 没有可显示的图片或初始 index 无效时直接关闭
        if (images == null || currentIndex < 0 || images.size() <=currentIndex||images.get(currentIndex)==null) {
            finish();
            // finish() only schedules closing, so returning keeps the view setup below from
            // running.
            return;
        }

        KDGalleryView galleryView = (KDGalleryView) findViewById(R.id.gallery);
        galleryView.setImageLoader(new GalleryImageLoader());
        galleryView.setImages(images);
        //设置显示 传递过来的初始的index
        galleryView.setCurrentIndex(currentIndex);
    }
}
