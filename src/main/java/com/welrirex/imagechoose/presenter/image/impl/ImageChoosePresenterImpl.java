/*
 * Keeps the multi-image picker's state and pushes it to the view. Folder 0 is shown with a null
 * camera cell at position 0, so in that folder a cell's position is one past its image index.
 * selected keeps the checked items in tap order, capped at maxSize, and is kept when the folder
 * changes. Between onCreate and onDestroy the presenter listens on the image event bus for the
 * preview's check states, and send posts the chosen images' data.
 */
package com.welrirex.imagechoose.presenter.image.impl;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.welrirex.imagechoose.model.bean.FolderInfo;
import com.welrirex.imagechoose.model.bean.ImageData;
import com.welrirex.imagechoose.model.bean.ImageInfoItem;
import com.welrirex.imagechoose.model.event.result.PreviewResultEvent;
import com.welrirex.imagechoose.presenter.image.ImageChoosePresenter;
import com.welrirex.imagechoose.util.ImageEventBus;
import com.welrirex.imagechoose.util.ImageFileUtil;
import com.welrirex.imagechoose.view.contract.ImageChooseView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageChoosePresenterImpl implements ImageChoosePresenter {

    private Context context;
    private ImageChooseView view;
    /**
     * With a value of 0 or less no image can be checked, and camera photos are added unchecked.
     */
    private int maxSize = 9;
    private List<FolderInfo> folders;
    private int folder;
    /** The cells shown: the folder's images, after a null camera cell in the first folder. */
    private final List<ImageInfoItem> shown = new ArrayList<ImageInfoItem>();
    /** The chosen images in the order they were chosen. */
    private final List<ImageInfoItem> selected = new ArrayList<ImageInfoItem>();
    /**
     * The last original flag reported by the preview; send ORs it with its own argument.
     */
    private boolean original;

    @Override
    public void onCreate(Context context) {
        this.context = context;
        ImageEventBus.getInstance().register(this);
    }

    @Override
    public void attachView(ImageChooseView view) {
        this.view = view;
    }

    @Override
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void loadData() {
        folders = ImageFileUtil.queryFolders(context);
        show(0);
    }

    private void show(int index) {
        folder = index;
        shown.clear();
        if (index == 0) {
            shown.add(null);
        }
        // This copies the folder's items, so shown must be rebuilt whenever that list changes, as
        // addCameraImage does.
        shown.addAll(folders.get(index).images);
        view.showFolders(folders, index);
        view.setFolderName(folders.get(index).name);
        view.showImages(shown);
        view.updateSelectionCount(selected.size());
    }

    @Override
    public void selectFolder(int index) {
        show(index);
        view.dismissFolderPopup();
    }

    @Override
    public void clickImage(int position) {
        if (shown.get(position) == null) {
            view.launchCamera();
        } else {
            // Example: in folder 0, position 3 is image 2; in any other folder, position 3 is
            // image 3. The preview gets a copy of the folder's list, without the camera cell, that
            // holds the same items.
            view.openPreview(folder == 0 ? position - 1 : position, new ArrayList<ImageInfoItem>(folders.get(folder).images));
        }
    }

    @Override
    public void checkImage(int position) {
        ImageInfoItem item = shown.get(position);
        // Unchecking always works. With maxSize 9 and 9 images chosen, checking a tenth only shows
        // the toast.
        if (!item.checked && selected.size() >= maxSize) {
            view.showToast("最多只能选择" + maxSize + "张图片");
            return;
        }
        item.checked = !item.checked;
        if (item.checked) {
            selected.add(item);
        } else {
            // ImageInfoItem keeps Object's equals, so this removes this very item.
            selected.remove(item);
        }
        view.updateImage(position, item);
        view.updateSelectionCount(selected.size());
    }

    @Override
    public void previewSelected() {
        if (!selected.isEmpty()) {
            view.openPreviewSelected(0, new ArrayList<ImageInfoItem>(selected));
        }
    }

    @Override
    public void addCameraImage(String imagePath) {
        ImageInfoItem item = new ImageInfoItem(new ImageData(imagePath, new File(imagePath).length(),
                System.currentTimeMillis() / 1000));
        folders.get(0).images.add(0, item);
        // Room is judged before the add, so with 9 of 9 chosen the photo appears unchecked.
        if (selected.size() < maxSize) {
            item.checked = true;
            selected.add(item);
        }
        // Shows folder 0 again, whichever folder the user was in.
        show(0);
    }

    @Override
    public void send(boolean original) {
        if (selected.isEmpty()) {
            return;
        }
        List<ImageData> images = new ArrayList<ImageData>();
        for (ImageInfoItem item : selected) {
            images.add(item.imageInfo);
        }
        view.postResult(images, original || this.original);
    }

    /**
     * The preview hands back its check states and the original flag.
     */
    @Subscribe
    public void onPreviewResult(PreviewResultEvent event) {
        // Events of other types, or events that arrive before loadData has set folders, are
        // ignored.
        if (event.getEventType() != 1 || folders == null) {
            return;
        }
        original = event.isOriginal();
        for (ImageInfoItem previewed : event.getPreviewItems()) {
            // Matching is by path within folder 0 only; previewed images not found there are
            // ignored.
            for (ImageInfoItem item : folders.get(0).images) {
                if (item.imageInfo.getPath().equals(previewed.imageInfo.getPath())) {
                    item.checked = previewed.checked;
                    if (item.checked && !selected.contains(item)) {
                        selected.add(item);
                    }
                }
            }
        }
        // Drops the chosen items the preview unchecked; the iterator's remove avoids changing the
        // list in the middle of the loop.
        for (Iterator<ImageInfoItem> it = selected.iterator(); it.hasNext(); ) {
            if (!it.next().checked) {
                it.remove();
            }
        }
        view.showImages(shown);
        view.updateSelectionCount(selected.size());
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Otherwise the bus keeps a reference to this presenter and keeps calling it.
        ImageEventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
    }
}
