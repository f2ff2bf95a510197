/*
 * attachView must come before loadData, because loadData reads the image list from the callback at
 * once. A task on NetworkEngine then fills in each size of 0 or less from the file's length,
 * changing the items in place. That task then posts a second task that tells the callback.
 * onDestroy clears the callback, so a post that arrives later is dropped.
 */
package com.welrirex.imagechoose.presenter.image;

import android.content.Context;

import com.galvonex.network.NetworkEngine;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;

import java.io.File;
import java.util.List;

/**
 * Finds the sizes of the previewed images that came without one, off the main thread, and
 * tells the preview when they are known.
 */
public class ImagePreviewPresenter {

    /** What the preview does once the sizes are known. */
    public interface Callback {
        List<ImageInfoItem> getImages();

        void onSizesLoaded();
    }

    private Callback callback;

    public void onCreate(Context context) {
    }

    public void attachView(Callback callback) {
        this.callback = callback;
    }

    public void loadData() {
        final List<ImageInfoItem> images = callback.getImages();
        NetworkEngine.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (ImageInfoItem item : images) {
                    if (item.imageInfo.getSize() <= 0) {
                        // File.length gives 0 for a missing file, so that image keeps size 0 and
                        // is read again on the next load.
                        item.imageInfo.setSize(new File(item.imageInfo.getPath()).length());
                    }
                }
                NetworkEngine.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSizesLoaded();
                        }
                    }
                });
            }
        });
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        callback = null;
    }

    public void onDestroyView() {
    }
}
