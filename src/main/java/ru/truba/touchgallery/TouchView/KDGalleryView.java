/*
 * A ViewPager whose adapter builds one ImageView per position and asks the loader to fill it with
 * the image at that index. setImages stores the list without copying it and installs a fresh
 * adapter that reads the field on every call, so the page count follows the list held at that
 * moment. The loader is read only when a page is built, so it has to be set before the pager lays
 * out its first pages.
 */
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welrirex.imagechoose.loader.GalleryImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.model.GalleryImage;

/**
 * Pages through gallery images, one full-screen image a page.
 */
public class KDGalleryView extends ViewPager {

    private GalleryImageLoader loader;
    private List<GalleryImage> images = new ArrayList<GalleryImage>();

    public KDGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoader(GalleryImageLoader loader) {
        this.loader = loader;
    }

    public void setImages(List<GalleryImage> images) {
        this.images = images;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return KDGalleryView.this.images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // comparison is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(getContext());
                loader.load(KDGalleryView.this.images.get(position), view);
                container.addView(view, new LayoutParams());
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The key is the view, so removing it from the container frees the page.
                container.removeView((View) object);
            }
        });
    }

    public void setCurrentIndex(int index) {
        // Passing false jumps straight to the page with no scroll animation.
        setCurrentItem(index, false);
    }
}
